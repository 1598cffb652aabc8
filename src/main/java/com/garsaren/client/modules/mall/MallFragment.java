/*
 * Shows a shopping screen: a top bar, a tab strip of goods categories and a two-column
 * pull-to-refresh grid of goods loaded page by page from ApiClient. The four filter fields plus
 * pageIndex form the query that loadGoods sends. loadData posts a message to a Handler that calls
 * loadGoods, and onDateResult receives the page, fills GoodsGridAdapter and advances pageIndex.
 * Pull-down restarts at page 1, pull-up asks for the next page, and picking an entry in the left
 * slide-in menu changes goodsTypeId, clears the grid and reloads. onCreateView must run first,
 * since it inflates the layout and builds the handler and adapters that every later call uses.
 */
package com.garsaren.client.modules.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.SampleData;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.CategrayInfo;
import com.garsaren.client.api.model.GoodsInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseFragment;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.base.ResultListener;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshBase;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshGridView;
import com.garsaren.client.Navigator;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.custom.CtmPopWindow;
import com.garsaren.lib.image.ImageManager2;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.ScreenUtil;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;
import com.viewpagerindicator.library.TopTabIndicator;
import com.viewpagerindicator.library.d;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城模块
 */
public class MallFragment extends BaseFragment implements ResultListener,
		PullToRefreshBase.OnRefreshListener2<GridView> {
	/**
	 * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String param1;
	private String param2;

	private BaseActivity.UriCallback mListener;
	private View contentView;
	private Activity hostActivity;

	private View rootLayout;
	private LinearLayout typePanel;
	private PullToRefreshGridView goodsGridView;
	private InnerLoadingView loadingView;
	private ImageView dropTypeBtn;
	private TextView allTypeBtn;
	private CategoryTabAdapter categoryAdapter;
	private TopTabIndicator typeIndicator;
	private Handler handler;
	private GoodsGridAdapter goodsAdapter;
	/**
	 * Query filters that loadGoods sends as they are; all start empty, and picking a side-menu
	 * entry sets goodsTypeId and empties the other three. goodsTypeId is also what
	 * CategoryMenuAdapter compares to highlight the current entry and what the search button
	 * passes on.
	 */
	private String goodsTypeId = "";
	private String goodsLevelId = "";
	private String goodsBrandId = "";
	private String sortKey = "";

	/**
	 * One-based page to request next. It is reset to 1 for a fresh load and advanced only in
	 * onDateResult after a non-empty page. With pageSize 30, the first success moves it to 2 and
	 * the next pull-up asks for items 31 to 60. An empty later page leaves it unchanged, so a
	 * further pull-up repeats the same page.
	 */
	private int pageIndex = 1;
	private final int pageSize=30;

	/**
	 * Request id that loadGoods gives to ApiClient; onDateResult only processes results carrying
	 * this id.
	 */
	protected final int requestCodeList = 101;
	protected final int requestCodeMore = 102;
	private View topBarView;

	/**
	 * Passes the two strings through the arguments bundle, which Android keeps when it re-creates
	 * the fragment, rather than through constructor parameters.
	 */
	public static MallFragment newInstance(String param1, String param2) {
		MallFragment fragment = new MallFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Shows the no-network toast when NetworkUtils reports no connection; otherwise it does
	 * nothing.
	 */
	private void checkNetwork(IBase callback) {
		if (!NetworkUtils.isAvailable()) {
			ToastUtils.show(R.string.error_net_unavailable);
		}
	}

	/**
	 * Sends one page request built from the current filter fields, pageIndex and the fixed
	 * pageSize as strings, with this fragment as listener, so the answer arrives in onDateResult
	 * under requestCodeList. Every caller here passes empty strings for both patterns. Without a
	 * network it only shows a toast and sends nothing, so no result callback follows.
	 */
	private void loadGoods(String goodsPricePattern,
			String totalMonthSalesPattern) {
		if (NetworkUtils.isAvailable()) {
			ApiClient.getInstance().queryItemPage(this.requestCodeList,
					goodsTypeId, goodsLevelId, goodsBrandId, sortKey,
					goodsPricePattern, totalMonthSalesPattern,
					pageIndex+"",pageSize+"", this);
		} else {
			ToastUtils.show(R.string.error_net_unavailable);
		}
	}

	public MallFragment() {
	}

	/**
	 * Posts message 401 instead of calling loadGoods directly, so the load runs later on the
	 * handler's thread. handler is created only in onCreateView, so this must not run before that.
	 */
	@Override
	protected void loadData() {
		Message msg = new Message();
		msg.what = 401;
		handler.sendMessage(msg);
	}

	@Override
	public void onReload() {
		// Looks up the top bar and panel views inside contentView and points their clicks at this
		// fragment, whose onClick dispatches by view id.
		activity = getActivity();
		//
		topBarView = findChildView(contentView, R.id.top);
		setTopBar(topBarView);
		setTitleText("商城");
		setClickListener(this);
		setLeftButtonImage(R.mipmap.icon_menu);
		setLeftTextDrawables(R.mipmap.icon_search, R.color.transparent,
				R.color.transparent, R.color.transparent);
		setRightButtonText("扫码购");
		//
		rootLayout = findChildView(contentView, R.id.rootRl);
		loadingView = (InnerLoadingView) findChildView(contentView,
				R.id.inner_loadding);
		typePanel = (LinearLayout) findChildView(contentView, R.id.typePanel);
		allTypeBtn = (TextView) findChildView(contentView, R.id.allTypeBtn);
		allTypeBtn.setOnClickListener(this);
		dropTypeBtn = (ImageView) findChildView(contentView, R.id.dropTypeBtn);
		dropTypeBtn.setOnClickListener(this);
	}

	@Override
	public void initView() {

	}

	/**
	 * Must run before initGridView, which fills categoryAdapter and builds GoodsGridAdapter from
	 * hostActivity.
	 */
	private void initData() {
		hostActivity = getActivity();
		categoryAdapter = new CategoryTabAdapter(getActivity());
	}

	private void initGridView() {

		typeIndicator = (TopTabIndicator) findChildView(contentView,
				R.id.typeGridView);

		// The category tabs are filled from SampleData, not from a server request.
		categoryAdapter.setList(SampleData.createCategoryList());
		typeIndicator.setAdapter(categoryAdapter);

		// 添加Adapter，控制每项的内容
		goodsAdapter = new GoodsGridAdapter(hostActivity);
		// Mode BOTH enables both pull directions, so either onPullDownToRefresh or
		// onPullUpToRefresh of this fragment can fire.
		PullToRefreshGridView pullRefreshGridView = (PullToRefreshGridView) findChildView(
				contentView, R.id.pullToRefreshGridView);
		// 设置列数为2
		pullRefreshGridView.getRefreshableView().setNumColumns(2);
		// 设置Item之间间隔横向10像素
		pullRefreshGridView.getRefreshableView().setHorizontalSpacing(10);
		// 设置Item之间间隔纵向10像素
		pullRefreshGridView.getRefreshableView().setVerticalSpacing(10);
		// 设置GridView的适配器
		pullRefreshGridView.setAdapter(goodsAdapter);
		// 设置上拉、下拉
		pullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置刷新监听器
		pullRefreshGridView.setOnRefreshListener(this);

		// Kept in a field so onDateResult and the pull callbacks can stop or start the refresh
		// indicator.
		goodsGridView = pullRefreshGridView;
	}

	private void initHandler() {
		// Built with the no-argument constructor, so it is bound to the looper of the thread
		// running onCreateView. Only message 401 does anything: it loads the current page with
		// empty price and sales patterns.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 401:
					loadGoods("", "");
					break;
				default:
					break;
				}
			}
		};
	}

	private void showCategoryPopup() {

		// This local contentView shadows the fragment field, which keeps the main layout.
		View contentView = LayoutInflater.from(hostActivity).inflate(
				R.layout.mall_all_categray_layout, null);
		// Drops a full-size popup below typePanel. The dismiss listener clears dropTypeBtn's
		// selected state, so the toggle in onClick opens the popup again next time. For example,
		// the first tap selects the button and shows the popup, and dismissing sets the state back
		// to false. Without that reset, the next tap would only deselect the button and show
		// nothing.
		CtmPopWindow popWin = showPopWindowAsDropDown(hostActivity,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, contentView, typePanel);
		if (popWin != null) {
			popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					dropTypeBtn.setSelected(false);
				}
			});
		}
	}

	private void showMenuPopup() {

		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.mall_menu_pan, null);
		// Full-screen popup holding the category list, slid in with AnimMallMenuDialog at the left
		// edge of rootLayout.
		final CtmPopWindow popWindow = new CtmPopWindow(getActivity());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		popWindow.addPopBodyView(contentView, layoutParams);
		popWindow.setLayoutParams(layoutParams);
		popWindow.setWindowLayoutMode(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		popWindow.setAnimationStyle(R.style.AnimMallMenuDialog);
		popWindow.showAtLocation(rootLayout, Gravity.LEFT, 0, 0);

		final CategoryMenuAdapter menuAdapter = new CategoryMenuAdapter(
				getActivity());
		ListView menuListView = (ListView) findChildView(contentView,
				R.id.menuListLv);
		menuListView.setAdapter(menuAdapter);

		// When this callback gets a success code, it takes the category list from the result and
		// replaces a null or empty list with a new one. It then puts a "全部" entry with empty type
		// id and level first and hands the list to the menu adapter. For three server categories,
		// the menu would show four rows, with "全部" at position 0.
		checkNetwork(new IBase() {

			@Override
			public void onDateResult(int id, int code, String remark,
					ResultHolder result) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (BaseModel.isAvailable(code)) {
					List<CategrayInfo> menus = (List<CategrayInfo>) result
							.getValue();
					if (menus == null || menus.isEmpty()) {
						menus = new ArrayList<CategrayInfo>();
					}

					CategrayInfo allItem = new CategrayInfo();
					allItem.goodsTypeId = "";
					allItem.goodsTypeLevel = "";
					allItem.goodsTypeName = "全部";

					menus.add(0, allItem);

					menuAdapter.setCategories(menus);
				}
			}
		});

		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The chosen entry becomes the only filter: its name becomes the title,
				// goodsTypeId takes its id, level, brand and sort are emptied, and paging restarts
				// at 1. The grid is cleared before the load, so old goods are gone while the first
				// page is fetched, and onDateResult then adds from page 1.
				CategrayInfo menuItem = (CategrayInfo) menuAdapter
						.getItem(position);

				MallFragment.this.setTitleText(menuItem.goodsTypeName);

				goodsTypeId = menuItem.goodsTypeId;
				goodsLevelId = "";
				goodsBrandId = "";
				sortKey = "";

				pageIndex = 1;
				// 刷新页面
				goodsAdapter.clear();
				loadGoods("", "");

				popWindow.dismiss();
			}
		});

		// Tapping the menu's root layout closes the menu without changing any filter.
		findChildView(contentView, R.id.listviewRootRl).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement BaseActivity.UriCallback; any other host fails at
			// attach time with a ClassCastException.
			mListener = (BaseActivity.UriCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so the fragment keeps no reference to the activity it left.
		mListener = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null when the fragment was built with the bare constructor instead of
		// newInstance; the params then stay null.
		if (getArguments() != null) {
			param1 = getArguments().getString(ARG_PARAM1);
			param2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The fragment registers itself with both receivers each time a view is created.
		SqMainReceiver.addListener(this);
		MyReceiver.addListener(this);

		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// the container.
		contentView = inflater
				.inflate(R.layout.tab_mall_main_fgt, null);

		// Order matters. initData creates hostActivity and categoryAdapter, and initHandler creates
		// the handler before anything can post to it. onReload and initGridView need contentView
		// already inflated.
		initData();
		initHandler();
		onReload();
		initGridView();

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.trackFragmentStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.trackFragmentEnd(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each case handles a view whose click listener points at this fragment; any other id does
		// nothing beyond super.onClick.
		switch (v.getId()) {
		case R.id.leftBtnIb: {
			// 展示左侧分类菜单
			showMenuPopup();
		}
			break;
		case R.id.leftTextTv: {
			// 跳转搜索
			Bundle bundleSearch = new Bundle();
			// The search screen gets the current category id under KEY_GOODS_TYPE_LEVEL_1, empty
			// when no category has been picked.
			bundleSearch.putString("KEY_GOODS_TYPE_LEVEL_1", goodsTypeId);
			Navigator.startSearch(getActivity(), bundleSearch);
		}
			break;
		case R.id.allTypeBtn: {
			// 重置类别的选中状态
			categoryAdapter.resetSelection();
		}
			break;
		case R.id.dropTypeBtn: {
			// 展开类别
			dropTypeBtn.setSelected(!dropTypeBtn.isSelected());
			if (dropTypeBtn.isSelected()) {
				showCategoryPopup();
			}
		}
			break;
		}
	}

	@Override
	public void onDateResult(int requestCode, int resultCode, String message,
			ResultHolder result) {
		super.onDateResult(requestCode, resultCode, message, result);
		// 结束刷新状态
		goodsGridView.onRefreshComplete();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		switch (requestCode) {
		case requestCodeList: {
			if (BaseModel.isAvailable(resultCode)) {
				ArrayList<GoodsInfo> arrayList = (ArrayList<GoodsInfo>) result
						.getValue();
				// On page 1, an empty list or an error replaces the grid area with the "没有可以购买的商品"
				// message. On later pages, the goods already shown stay and nothing is reset.
				if (arrayList == null || arrayList.isEmpty()) {
					if (pageIndex == 1) {
						loadingView.onLoading("没有可以购买的商品");
					}
				} else {
					loadingView.onSuccess();
					// A successful first page replaces the grid contents, which is how a pull-down
					// refresh drops older pages; later pages are appended. This is the only place
					// pageIndex moves forward.
					if (pageIndex == 1) {
						goodsAdapter.clear();
					}
					goodsAdapter.addMoreData(arrayList);

					++pageIndex;
				}
			} else {
				if (pageIndex == 1) {
					loadingView.onLoading("没有可以购买的商品");
				}
				// The server message is shown for any failure, on any page.
				ToastUtils.show(message);
			}
		}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Restarts at page 1, so the next result clears the grid before adding. The pull-up case
		// keeps pageIndex and so fetches the page after the last one received.
		pageIndex = 1;
		goodsGridView.setRefreshing();
		loadGoods("", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		goodsGridView.setRefreshing();
		loadGoods("", "");
	}

	@Override
	public void onResult(int requestCode, Intent result) {
	}

	/**
	 * Tab strip adapter for TopTabIndicator: holds the category list and its count, and tracks one
	 * selected tab by position.
	 */
	public class CategoryTabAdapter extends BaseListAdapter<CategrayInfo>
			implements d {

		/**
		 * -1 means no tab is selected. getView compares against it on every bind because tab views
		 * are recycled, so the selection lives here and not in the views.
		 */
		private int selectedPosition = -1;
		/**
		 * Last clicked tab view, deselected when a different tab is clicked.
		 */
		private View selectedView;

		private int count = 0;
		private LayoutInflater inflater;
		private Context context;

		private ArrayList<CategrayInfo> categories;
		private TopTabIndicator.a tabListener;

		@Override
		public int a(int position) {
			return 0;
		}

		public ArrayList<CategrayInfo> getCategories() {
			return categories;
		}

		@Override
		public void a(TopTabIndicator.a listener) {
			tabListener = listener;
		}

		@Override
		public String b(int position) {
			String title = "";
			title = categories != null ? categories.get(position).levelName : "";

			return title;
		}

		/**
		 * With -1, no position matches in getView, so after notifyDataSetChanged every tab is
		 * drawn unselected.
		 */
		public void resetSelection() {
			selectedPosition = -1;
			refreshTabs();
		}

		public void refreshTabs() {
			notifyDataSetChanged();
			if (tabListener != null) {
				tabListener.a(categories);
			}
		}

		public CategoryTabAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.mall_goods_type_gridview_item, parent, false);
			}
			TextView titleTv = (TextView) BaseListAdapter.ViewHolder.get(
					convertView, R.id.titleTv);
			titleTv.setText(b(position));
			final View itemView = convertView;
			// A click marks this tab and clears the all-types button. The previous view is
			// deselected only when a different position is clicked, so tapping the same tab twice
			// keeps it selected. The click changes no filter and starts no load.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemView.setSelected(true);
					allTypeBtn.setSelected(false);
					if (selectedPosition != position) {
						if (selectedView != null) {
							selectedView.setSelected(false);
						}
						selectedPosition = position;
						selectedView = itemView;
					}
				}
			});

			if (selectedPosition == position) {
				convertView.setSelected(true);
			} else {
				convertView.setSelected(false);
			}

			return convertView;
		}

		@Override
		public void setList(ArrayList<CategrayInfo> list) {
			super.setList(list);
			categories = list;

			count = categories != null ? categories.size() : 0;
			notifyDataSetChanged();

			if (tabListener != null) {
				tabListener.a(categories);
			}
		}
	}

	/**
	 * Goods grid adapter that keeps its own list and itemCount next to BaseListAdapter's. Each
	 * change path sets itemCount from the list and calls notifyDataSetChanged.
	 */
	public class GoodsGridAdapter extends BaseListAdapter<GoodsInfo> {

		/**
		 * Starts at 10 while goods is null. Until the first clear or load, the grid shows ten
		 * cells that getView fills only with the zero-sales text.
		 */
		private int itemCount = 10;
		private LayoutInflater inflater;
		private Context context;

		private ArrayList<GoodsInfo> goods;

		/**
		 * Loading and error placeholders are both ic_good_default, and images are cached in memory
		 * and on disk.
		 */
		private ImageOptions imageOptions = new ImageOptions.Builder()
				.setCacheInMemory(true).setCacheOnDisc(true)
				.setErrorResId(R.drawable.ic_good_default)
				.setLoadingResId(R.drawable.ic_good_default).build();

		public GoodsGridAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public GoodsGridAdapter(Context context, ArrayList<GoodsInfo> list) {
			this.context = context;
			goods = list;
			itemCount = goods != null ? goods.size() : 0;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void addMoreData(ArrayList<GoodsInfo> dataArrayList) {
			super.addMoreData(dataArrayList);
			if (goods != null)
				goods.addAll(dataArrayList);
			else
				goods = dataArrayList;
			itemCount = goods != null ? goods.size() : 0;
			notifyDataSetChanged();
		}

		@Override
		public void clear() {
			super.clear();
			if (goods != null) {
				goods.clear();
			}

			itemCount = 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			return goods != null && !goods.isEmpty() ? goods.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.mall_goods_list_item, parent, false);

				// Two columns share 3 × 20 px of horizontal margin. On a 1080 px screen, each cell
				// is (1080 − 60) / 2 = 510 px wide and 510 × 12 / 10 = 612 px high. The size is
				// set only when a view is inflated; recycled views keep theirs.
				int width = (ScreenUtil.getScreenWidth(hostActivity) - 3 * 20) / 2;
				int height = width * 12 / 10;
				convertView.setLayoutParams(new AbsListView.LayoutParams(width,
						height));
			}

			String soldNumTitle = hostActivity
					.getString(R.string.goods_mouth_sale_num);

			TextView saleNumTv = (TextView) BaseListAdapter.ViewHolder.get(
					convertView, R.id.saleNumTv);
			// Zero sales with unit 件 is written first, so a cell without an item still shows a
			// value. A real item overwrites it with its monthly sales and fee unit.
			saleNumTv.setText(String.format(soldNumTitle, "0", "件"));

			GoodsInfo item = (goods != null && !goods.isEmpty()) ? goods
					.get(position) : null;

			if (item != null) {
				ImageView imgIv = (ImageView) BaseListAdapter.ViewHolder.get(
						convertView, R.id.imgIv);
				ImageManager2.displayImage(item.imgUrl, imgIv, imageOptions);

				TextView titleTv = (TextView) BaseListAdapter.ViewHolder.get(
						convertView, R.id.titleTv);
				titleTv.setText(item.goodsName);

				TextView moneyTv = (TextView) BaseListAdapter.ViewHolder.get(
						convertView, R.id.moneyTv);
				moneyTv.setText("¥" + StringUtils.formatMoney(item.price));

				saleNumTv.setText(String.format(soldNumTitle, item.mouthSale,
						item.feeUnit));

				final GoodsInfo fitem = item;
				// Opens goods details with goods_id and casts the adapter's context to Activity;
				// the fragment builds this adapter with hostActivity.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle args = new Bundle();
						args.putString("goods_id", fitem.goodsId);
						NavigatorCompat.startGoodsDetails(
								(Activity) GoodsGridAdapter.this.context, args);
					}
				});
			}
			return convertView;
		}

		@Override
		public void setList(ArrayList<GoodsInfo> list) {
			super.setList(list);
			goods = list;
			itemCount = goods != null ? goods.size() : 0;
			notifyDataSetChanged();
		}
	}

	/**
	 * Left-menu adapter. Unlike the tab adapter, it highlights by comparing each entry with the
	 * fragment's goodsTypeId rather than tracking a position.
	 */
	public class CategoryMenuAdapter extends BaseListAdapter<CategrayInfo> {
		private int itemCount = 0;
		private LayoutInflater inflater;
		private Context context;

		private List<CategrayInfo> categories;
		private ImageOptions imageOptions = new ImageOptions.Builder()
				.setCacheInMemory(true).setCacheOnDisc(true)
				.setErrorResId(R.drawable.ic_good_default)
				.setLoadingResId(R.drawable.ic_good_default).build();

		public CategoryMenuAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public CategoryMenuAdapter(Context context, List<CategrayInfo> list) {
			this.context = context;
			categories = list;
			itemCount = categories != null ? categories.size() : 0;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The list and itemCount change together, with 0 for null, followed by a redraw.
		 */
		public void setCategories(List<CategrayInfo> list) {

			categories = list;
			itemCount = categories != null ? categories.size() : 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			return categories != null && !categories.isEmpty() ? categories
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mall_menu_list_item,
						parent, false);
			}

			CategrayInfo item = categories != null && !categories.isEmpty() ? categories
					.get(position) : null;

			if (item != null) {

				Button menuTitleTv = (Button) BaseListAdapter.ViewHolder.get(
						convertView, R.id.menuTitleTv);
				menuTitleTv.setText(item.goodsTypeName);
				// The highlight follows the fragment's current filter, so after a pick and redraw
				// exactly the entries with that id are selected. An entry with an empty
				// goodsTypeId matches the initial empty filter.
				if (goodsTypeId.equals(item.goodsTypeId)) {
					menuTitleTv.setSelected(true);
				} else {
					menuTitleTv.setSelected(false);
				}
			}
			return convertView;
		}

	}
}
