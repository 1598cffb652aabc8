/*
 * Runs a goods search screen: a grid of saved search keywords, a grid of hot categories, and a
 * two-column pull-to-refresh grid of paged goods results. onCreate reads an optional level-1 goods
 * type from the intent and binds all views, and onStart then reloads keyword history from
 * KeywordsManager. Typing a keyword, tapping a keyword or category chip, pressing a sort button or
 * pulling the result grid all go through searchGoods, whose reply arrives in onDateResult.
 * pageIndex and sortType are shared by these paths: new searches reset pageIndex to 1, and each
 * non-empty page received advances it. Keyword saving and clearing run as Jobs on JobManager.
 */
package com.garsaren.client.modules.mall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.CategrayInfo;
import com.garsaren.client.api.model.GoodsInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.base.ResultListener;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.CtmNoScrollGridView;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshBase;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshGridView;
import com.garsaren.client.logic.db.DbCallback;
import com.garsaren.client.logic.db.dao.keywords.KeywordsInfo;
import com.garsaren.client.logic.db.dao.keywords.KeywordsManager;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.lib.image.ImageManager2;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.job.Job;
import com.garsaren.lib.job.JobManager;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.ScreenUtil;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 *
 */
public class SearchMainActivity extends BaseActivity implements ResultListener,PullToRefreshBase.OnRefreshListener2<GridView> {

	private ImageButton backBtn;
	private EditText inputEtt;
	private TextView searchBtn;
	private ImageView cancleInputBtn;
	private ImageView clearBtn;
	private Button allSortBtn;
	private Button priceSortBtn;
	private Button popularSortBtn;
	private Button dateSortBtn;

	private CtmNoScrollGridView historyListView;
	private KeywordsAdapter historyAdapter;
	private CtmNoScrollGridView hotListView;
	private CategoryAdapter hotAdapter;

	private RelativeLayout historyRecordPanel;
	private RelativeLayout searchResultPanel;
	/**
	 * Read from the intent extras in initFields and passed only to checkNetwork here.
	 */
	private String goodsTypeLevel1;
	/**
	 * Sent unchanged with every goods query; nothing in this class assigns a new value.
	 */
	private String categoryId = "";
	private String shopId = "";
	private String brandId = "";
	private String tagId = "";
	/**
	 * 1-based number of the page the next request asks for. For example, a new search sets it to
	 * 1, a reply with 30 items moves it to 2, and the next pull-up then requests page 2.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as the string "30" with every query.
	 */
	private final int pageSize = 30;
	private GoodsAdapter goodsAdapter;
	private PullToRefreshGridView refreshGridView;
	private InnerLoadingView loadingView;
	/**
	 * Empty until a sort button is pressed, then one of "3", "1", "2", "4" or "6". Pull-to-refresh
	 * reuses it, while the search button and chip taps send "" without changing this field.
	 */
	private String sortType = "";
	/**
	 * These codes tell onDateResult which request a reply belongs to.
	 */
	protected final int requestSearchGoods = 101;
	protected final int requestHotCategories = 102;


	/**
	 * If the intent has no extras, or an empty bundle, goodsTypeLevel1 stays null.
	 */
	private void initFields() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !bundle.isEmpty()) {
			goodsTypeLevel1 = bundle.getString("KEY_GOODS_TYPE_LEVEL_1");
		}
	}

	/**
	 * Binds the loading view and result grid, and makes this activity the grid's pull listener.
	 * Each call installs a new, empty GoodsAdapter on the grid.
	 */
	private void initResultGrid() {
		loadingView = (InnerLoadingView) findActivityView(this, R.id.inner_loadding);
		goodsAdapter = new GoodsAdapter(this);
		refreshGridView = (PullToRefreshGridView) findActivityView(this, R.id.pullToRefreshGridView);
		refreshGridView.getRefreshableView().setNumColumns(2);
		refreshGridView.getRefreshableView().setHorizontalSpacing(10);
		refreshGridView.getRefreshableView().setVerticalSpacing(10);
		refreshGridView.setAdapter(goodsAdapter);
		refreshGridView.setOnRefreshListener(this);
	}

	/**
	 * Reads every saved keyword on the calling thread, which is onStart's thread, and replaces the
	 * history grid's contents with them.
	 */
	private void loadKeywordHistory() {
		List<KeywordsInfo> listInfos = KeywordsManager.getInstance().getAll();
		historyAdapter.setKeywords(listInfos);

		checkNetwork(goodsTypeLevel1);

	}

	/**
	 * The sort buttons and pulls pass the input box text unchecked, so the keyword sent may be
	 * empty. When offline, no reply will arrive, so the pull spinner is stopped here and pageIndex
	 * is left as it was.
	 */
	private void searchGoods(String keywords, String sortType) {//搜索列表数据

		if(NetworkUtils.isNetworkAvailable()) {
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			// The request code must match its case in onDateResult, which handles the reply.
			ApiClient.getInstance().queryGoodsPage(requestSearchGoods, categoryId, brandId, shopId, tagId, keywords, sortType, pageIndex + "", pageSize + "", this);
		} else {
			if (refreshGridView != null)
				refreshGridView.onRefreshComplete();
			ToastUtils.show(R.string.error_net_unavailable);
		}

	}

	private void checkNetwork(String goodsType) {
		if(!NetworkUtils.isNetworkAvailable()) {
			ToastUtils.show(R.string.error_net_unavailable);
		}
	}

	/**
	 * Sets up a chip grid with four columns and spacing of 20 horizontally and 5 vertically.
	 */
	private CtmNoScrollGridView findGridView(int viewId) {
		CtmNoScrollGridView listView = (CtmNoScrollGridView) findActivityView(this, viewId);
		listView.setHorizontalSpacing(20);
		listView.setVerticalSpacing(5);
		listView.setVerticalScrollBarEnabled(true);
		listView.setNumColumns(4);
		listView.setFocusableInTouchMode(true);
		return listView;
	}

	/**
	 * The exists check keeps the history free of duplicates, and a repeated keyword keeps its
	 * first timestamp. The history grid is not refreshed here, so a new keyword appears only after
	 * the next loadKeywordHistory.
	 */
	private void saveKeyword(final String keyword) {
		Job job = new Job() {
			@Override
			protected void doWork() {
				if (!KeywordsManager.getInstance().exists(keyword)) {
					KeywordsInfo info = new KeywordsInfo();
					info.keywordsId = IdUtil.newId();
					info.title = keyword;
					info.time = System.currentTimeMillis();
					KeywordsManager.getInstance().add(info);
				}
			}
		};
		JobManager.submit(job);
	}

	/**
	 * When the id matches one of the four sort buttons, only that button is selected. Any other id
	 * deselects all four.
	 */
	private void updateSortButtons(int id) {
		if (id == R.id.allSortBtn) {
			allSortBtn.setSelected(true);
		} else {
			allSortBtn.setSelected(false);
		}
		if (id == R.id.priceSortBtn) {
			priceSortBtn.setSelected(true);
		} else {
			priceSortBtn.setSelected(false);
		}
		if (id == R.id.popularSortBtn) {
			popularSortBtn.setSelected(true);
		} else {
			popularSortBtn.setSelected(false);
		}
		if (id == R.id.dateSortBtn) {
			dateSortBtn.setSelected(true);
		} else {
			dateSortBtn.setSelected(false);
		}
	}

	@Override
	public void onReload() {
		// onCreate calls this after setContentView, and it must finish before onStart because
		// loadKeywordHistory uses historyAdapter.
		searchResultPanel = (RelativeLayout) findActivityView(this, R.id.searchResultPanel);
		historyRecordPanel = (RelativeLayout) findActivityView(this, R.id.historyRecordPanel);
		historyListView = findGridView(R.id.historyListView);
		historyAdapter = new KeywordsAdapter(this);
		historyListView.setAdapter(historyAdapter);
		hotListView = findGridView(R.id.hotListView);
		hotAdapter = new CategoryAdapter(this);
		hotListView.setAdapter(hotAdapter);
		inputEtt = (EditText) findActivityView(this, R.id.inputEtt);
		backBtn = (ImageButton) findActivityView(this, R.id.backBtn);
		backBtn.setOnClickListener(this);
		searchBtn = (TextView) findActivityView(this, R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		cancleInputBtn = (ImageView) findActivityView(this, R.id.cancleInputBtn);
		cancleInputBtn.setOnClickListener(this);
		clearBtn = (ImageView) findActivityView(this, R.id.clearBtn);
		clearBtn.setOnClickListener(this);

		allSortBtn = (Button) findActivityView(this, R.id.allSortBtn);
		allSortBtn.setOnClickListener(this);
		priceSortBtn = (Button) findActivityView(this, R.id.priceSortBtn);
		priceSortBtn.setOnClickListener(this);
		popularSortBtn = (Button) findActivityView(this, R.id.popularSortBtn);
		popularSortBtn.setOnClickListener(this);
		dateSortBtn = (Button) findActivityView(this, R.id.dateSortBtn);
		dateSortBtn.setOnClickListener(this);

		initResultGrid();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			ActivityTransitions.slideBackward(this);
			break;
		// A blank box shows a toast and sends nothing. pageIndex is reset before the request so
		// that the reply replaces the old results instead of being appended.
		case R.id.searchBtn:
			hideKeyboard();
			String str = inputEtt.getText().toString();
			if (!StringUtils.isEmpty(str)) {
				pageIndex = 1;
				searchGoods(str, "");
				saveKeyword(str);
			} else {
				ToastUtils.show("请输入查询关键词！");
			}
			break;
		case R.id.cancleInputBtn:
			inputEtt.setText("");
			break;
		case R.id.allSortBtn:
			hideKeyboard();
			updateSortButtons(R.id.allSortBtn);
			// "All" always sends sort "3", no matter which sort was used before.
			sortType = "3";
			pageIndex = 1;
			searchGoods(inputEtt.getText().toString(), sortType);
			break;
		case R.id.priceSortBtn:
			hideKeyboard();
			updateSortButtons(R.id.priceSortBtn);
			// Price toggles between "1" and "2". From "" or any other sort, the first press gives
			// "1", a second press gives "2" and a third gives "1" again.
			if ("1".equals(sortType)) {
				sortType = "2";
			} else {
				sortType = "1";
			}
			pageIndex = 1;
			searchGoods(inputEtt.getText().toString(), sortType);

			break;
		case R.id.popularSortBtn:
			hideKeyboard();
			updateSortButtons(R.id.popularSortBtn);
			sortType = "4";
			pageIndex = 1;
			searchGoods(inputEtt.getText().toString(), sortType);
			break;
		case R.id.dateSortBtn:
			hideKeyboard();
			updateSortButtons(R.id.dateSortBtn);
			sortType = "6";
			pageIndex = 1;
			searchGoods(inputEtt.getText().toString(), sortType);
			break;
		// Clearing runs off the main thread; when it is done, the grid shows what the history
		// holds then.
		case R.id.clearBtn:
			Job job = new Job() {
				@Override
				protected void doWork() {
					// Success needs no message; the list is refreshed in onComplete either way.
					KeywordsManager.getInstance().clearAll(new DbCallback() {
						@Override
						public void onSuccess() {

						}
						@Override
						public void onFailure() {
							ToastUtils.show("删除失败！");
						}
					});
				}

				@Override
				protected void onComplete() {
					historyAdapter.setKeywords(KeywordsManager.getInstance().getAll());
				}
			};
			JobManager.submit(job);
			break;
		default:
			break;
		}
	}

	/**
	 * setContentView must come before onReload, whose findActivityView lookups need the inflated
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SqMainReceiver.addListener(this);
		setContentView(R.layout.mall_search_main);
		initFields();
		onReload();
		initResultGrid();
	}
	
	/**
	 * The dialog, loading view and pull spinner are reset for every reply, whatever its request
	 * code or result.
	 */
	@Override
	public void onDateResult(int requestCode, int resultCode, String msg, ResultHolder resultHolder) {
		super.onDateResult(requestCode, resultCode, msg, resultHolder);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (loadingView != null)
			loadingView.onSuccess();
		if (refreshGridView != null)
			refreshGridView.onRefreshComplete(); //无论上一次刷新的时候有没有真的更新成功都是让其复位

		switch (requestCode) {
		// On success the results panel replaces the history panel. Page 1 clears the old items
		// before adding, so a new search replaces what was shown. An empty later page leaves the
		// grid and pageIndex unchanged, so the next pull-up asks for the same page again.
		case requestSearchGoods://搜索商品列表
			if (BaseModel.isAvailable(resultCode)) {
				searchResultPanel.setVisibility(View.VISIBLE);
				historyRecordPanel.setVisibility(View.GONE);
				// Unchecked raw cast; the value is assumed to be a list of GoodsInfo.
				ArrayList<GoodsInfo> list = (ArrayList) resultHolder.getValue();
				if (list != null && !list.isEmpty()) {
					loadingView.onSuccess();
					if (pageIndex == 1)
						goodsAdapter.clear();
					goodsAdapter.addMoreData(list);
					pageIndex++;
				} else if (pageIndex == 1) {
					loadingView.onLoading("没有相关商品");
				}
			} else {
				// A failed first page hides the history and shows the no-goods text. A failed
				// later page only shows the server message.
				if (pageIndex == 1) {
					historyRecordPanel.setVisibility(View.GONE);
					loadingView.onLoading("没有相关商品");
				}
				ToastUtils.show(msg);
			}
			break;
		// An empty or failed reply leaves the categories already shown in place.
		case requestHotCategories://热门分类
			if (BaseModel.isAvailable(resultCode)) {
				List<CategrayInfo> data = (List) resultHolder.getValue();
				if (data != null && !data.isEmpty()) {
					hotAdapter.setCategories(data);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The name is the package name followed directly by the class name, giving
		// "com.garsaren.client.modules.mallSearchMainActivity".
		ActivityTracker.trackActivityPage(this, getClass().getPackage().getName() + "SearchMainActivity");
	}

	/**
	 * Restarts from page 1 with the current input text and sort.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {//下拉刷新
		if (refreshGridView != null) {
			refreshGridView.setRefreshing();
			pageIndex = 1;
			searchGoods(inputEtt.getText().toString(), sortType);
		}
	}

	/**
	 * pageIndex is not reset, because after the last non-empty reply it already names the next
	 * page.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {//上拉加载更多
		if (refreshGridView != null) {
			refreshGridView.setRefreshing();
			searchGoods(inputEtt.getText().toString(), sortType);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.trackActivityEvent(this, getClass().getPackage().getName() + "SearchMainActivity");
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadKeywordHistory();
	}

	/**
	 * Feeds the keyword history grid. count is cached in setKeywords, and the list is held by
	 * reference, so the grid reflects later changes to it only after setKeywords is called again.
	 */
	public class KeywordsAdapter extends BaseListAdapter<KeywordsInfo> {
		private Context context;
		private LayoutInflater inflater;
		private List<KeywordsInfo> items;
		private int count = 0;

		public KeywordsAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returns null for a null or empty list. A position past the end makes List.get throw.
		 */
		public KeywordsInfo getKeyword(int position) {
			return items != null && !items.isEmpty() ? items.get(position) : null;
		}

		public void setKeywords(List<KeywordsInfo> keywords) {
			items = keywords;
			count = keywords != null ? keywords.size() : 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return getKeyword(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The click listener is set again on every bind, so a recycled row searches for the
		 * keyword it now shows. The search uses the stored title with sort "". It does not fill
		 * the input box, so a later pull searches with whatever the box holds.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View container = convertView;
			if (container == null) {
				container = inflater.inflate(R.layout.mall_search_main_keywords_item, parent, false);
			}
			KeywordsInfo keywordInfo = null;
			if (items != null && !items.isEmpty()) {
				keywordInfo = items.get(position);
			}
			if (keywordInfo != null) {
				Button titleTv = (Button) ViewHolder.findViewCached(container, R.id.titleTv);
				titleTv.setText(keywordInfo.title);
				final KeywordsInfo info = keywordInfo;
				titleTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pageIndex = 1;
						searchGoods(info.title, "");
					}
				});
			}
			return container;
		}
	}

	/**
	 * Feeds the hot category grid using the same item layout as the keywords. Tapping a chip
	 * searches with the category's goodsTypeName as the keyword.
	 */
	public class CategoryAdapter extends BaseListAdapter<CategrayInfo> {
		private Context context;
		private LayoutInflater inflater;
		private List<CategrayInfo> items;
		private int count = 0;

		public CategoryAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returns null for a null or empty list. An out-of-range position throws from List.get.
		 */
		public CategrayInfo getCategory(int position) {
			return items != null && !items.isEmpty() ? items.get(position) : null;
		}

		/**
		 * Holds the given list by reference and caches its size for getCount.
		 */
		public void setCategories(List<CategrayInfo> categories) {
			items = categories;
			count = categories != null ? categories.size() : 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return getCategory(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View container = convertView;
			if (container == null) {
				container = inflater.inflate(R.layout.mall_search_main_keywords_item, parent, false);
			}
			CategrayInfo categrayInfo = null;
			if (items != null && !items.isEmpty()) {
				categrayInfo = items.get(position);
			}
			if (categrayInfo != null) {
				Button titleTv = (Button) ViewHolder.findViewCached(container, R.id.titleTv);
				titleTv.setText(categrayInfo.goodsTypeName);
				final CategrayInfo category = categrayInfo;
				titleTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pageIndex = 1;
						searchGoods(category.goodsTypeName, "");
					}
				});
			}
			return container;
		}
	}

	/**
	 * Keeps its own goodsList next to the base adapter's data, and count always follows
	 * goodsList's size after each change.
	 */
	public class GoodsAdapter extends BaseListAdapter<GoodsInfo> {

		private Context context;
		private LayoutInflater inflater;
		private ArrayList<GoodsInfo> goodsList;
		private int count = 0;
		/**
		 * The same default drawable is shown while an image loads and if it fails, and images are
		 * cached in memory and on disc.
		 */
		private ImageOptions imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true).setErrorResId(R.drawable.ic_good_default).setLoadingResId(R.drawable.ic_good_default).build();

		public GoodsAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Holds the caller's list by reference, so later additions go into that same list.
		 */
		public GoodsAdapter(Context context, ArrayList<GoodsInfo> goodsList) {
			this.context = context;
			this.goodsList = goodsList;
			this.count = goodsList != null ? goodsList.size() : 0;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void addMoreData(ArrayList<GoodsInfo> data) {
			super.addMoreData(data);
			if (goodsList == null)
				goodsList = new ArrayList<GoodsInfo>();
			if (data != null)
				goodsList.addAll(data);
			count = goodsList.size();
			notifyDataSetChanged();
		}

		@Override
		public void clear() {
			super.clear();
			if (goodsList != null)
				goodsList.clear();
			count = 0;
			notifyDataSetChanged();
		}

		@Override
		public void setList(ArrayList<GoodsInfo> data) {
			super.setList(data);
			goodsList = data;
			count = goodsList != null ? goodsList.size() : 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return goodsList != null && !goodsList.isEmpty() ? goodsList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View container = convertView;
			if (container == null) {
				container = inflater.inflate(R.layout.mall_goods_list_item, parent, false);
				int width = (ScreenUtil.getScreenWidth(SearchMainActivity.this) - 60) / 2;
				int height = width * 12 / 10;
				container.setLayoutParams(new AbsListView.LayoutParams(width, height));
			}
			// The sales line is first reset to "0" so a recycled row never keeps another item's
			// figure when no item is found for its position.
			String goods_mouth_sale_num = getString(R.string.goods_mouth_sale_num);
			TextView saleNumTv = (TextView) ViewHolder.findViewCached(container, R.id.saleNumTv);
			saleNumTv.setText(String.format(goods_mouth_sale_num, "0", "件"));

			GoodsInfo goodsInfo = null;
			if (goodsList != null && !goodsList.isEmpty())
				goodsInfo = goodsList.get(position);
			if (goodsInfo != null) {
				ImageView imgIv = (ImageView) ViewHolder.findViewCached(container, R.id.imgIv);
				ImageManager2.displayImage(goodsInfo.imgUrl, imgIv, imageOptions);

				TextView titleTv = (TextView) ViewHolder.findViewCached(container, R.id.titleTv);
				titleTv.setText(goodsInfo.goodsName);

				TextView moneyTv = (TextView) ViewHolder.findViewCached(container, R.id.moneyTv);
				// The price is shown as "¥" followed by goodsReduce as it stands, with no
				// formatting.
				moneyTv.setText("¥" + goodsInfo.goodsReduce);

				saleNumTv.setText(String.format(goods_mouth_sale_num, goodsInfo.mouthSale, goodsInfo.feeUnit));

				final GoodsInfo goodsItem = goodsInfo;
				// Opens goods details with the item's goods_id. The Activity cast holds because
				// initResultGrid builds this adapter with the activity itself.
				container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { //商品详情
						Bundle bundle = new Bundle();
						bundle.putString("goods_id", goodsItem.goodsId);
						NavigatorCompat.startGoodsDetails((Activity) context, bundle);
					}
				});
			}
			return container;
		}
	}
}
