/*
 * Shows a two-page settlement screen: page 0 lists transaction records fetched by account id, and
 * page 1 lists settlement records for a selected merchant number. Tab taps, swipes and
 * pull-to-refresh lead into request methods that pass the activity, or a popup's own callback, as
 * the IBase receiver, and the activity's replies arrive in onDateResult, switched on the request
 * id. Each list keeps its own 1-based page counter, which is reset on refresh or tab load and
 * advanced after a page that held records. Replies are filtered down to successful records before
 * they reach the adapters. The merchant number and token for settlement queries live in the static
 * AppConfig fields, filled either from the sys-code reply or from the selection popup.
 */
package com.garsaren.client.modules.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.ApiUrls;
import com.garsaren.client.api.crypto.DesUtil;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.MyListInfo;
import com.garsaren.client.api.model.TransactionMap;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.api.model.WithdrawInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.common.AppConfig;
import com.garsaren.client.common.StatusCodes;
import com.garsaren.client.custom.CtmNoScrollViewPager;
import com.garsaren.client.custom.CtmPopWindow;
import com.garsaren.lib.custom.CtmTabPageView.ViewPagerAdapter;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshBase;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshListView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.Logger;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.DateUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;
import com.viewpagerindicator.library.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算
 */
public class SettlementActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Anchor view for the merchant-number popup, which is shown at its bottom edge.
	 */
	private View rootView;
	private ImageView leftBtn;
	private TextView graphicInfoBtn1, graphicInfoBtn2;

	private Handler handler;

	/**
	 * Holds only the filtered result of the most recent transaction reply, not the accumulated
	 * rows; selectTab checks it to decide whether a tap must load data.
	 */
	private MyListInfo<JSONObject> transactionList;
	/**
	 * Filtered result of the most recent settlement reply only; selectTab uses it in the same way
	 * as transactionList.
	 */
	private List<WithdrawInfo> withdrawList;

	private TransactionAdapter transactionAdapter;
	private WithdrawAdapter withdrawAdapter;
	/**
	 * Index matches the tab position (0 transactions, 1 settlement) because initPages adds the
	 * pages in that order; currentTab is used to index it.
	 */
	private ArrayList<PullToRefreshListView> refreshListViews = new ArrayList<PullToRefreshListView>();
	/**
	 * Same index order as refreshListViews; onDateResult addresses the entries directly as 0 and
	 * 1.
	 */
	private ArrayList<InnerLoadingView> loadingViews = new ArrayList<InnerLoadingView>();

	private ArrayList<View> pageViews = new ArrayList<View>();
	private CtmNoScrollViewPager viewPager;
	private UnderlinePageIndicator pageIndicator;

	private View customerNoPanel;
	private TextView customerNoTv;
	/**
	 * Raw entries from the comma-split sys-code string, each of the form number#token; a row
	 * position in the popup is used as an index into this array.
	 */
	private String[] customerNos;

	// 0交易记录 ，1订单结算
	private int currentTab = 0;
	/**
	 * Set to today's date in onStart and sent as the date of the settlement query.
	 */
	private String queryDate = "";
	/**
	 * 1-based page of the next settlement request; onDateResult advances it after a page that held
	 * records.
	 */
	private int orderPage = 1;
	private int transactionPage = 1;
	/**
	 * Only the transaction query sends a page size; the settlement query sends just the page
	 * number.
	 */
	private int pageSize = 15;

	/**
	 * Request ids that tell replies apart in onDateResult; the popup's own callback also switches
	 * on REQUEST_SYS_CODE.
	 */
	private final int REQUEST_SYS_CODE = 101;
	private final int REQUEST_ORDER_QUERY = 102;
	private final int REQUEST_TRANSACTIONS = 103;

	/** 
	 * 只保留交易成功的记录
	 */
	private MyListInfo<JSONObject> filterSuccessTransactions(
			MyListInfo<JSONObject> list) {
		// Returns null for null or empty input, otherwise a new list that may be empty. Each entry
		// is round-tripped through JSON into a TransactionMap only to ask isTransSuccess, and the
		// original JSONObject is the one kept.
		MyListInfo<JSONObject> successList = null;
		if (list != null && !list.isEmpty()) {
			successList = new MyListInfo<JSONObject>();
			for (JSONObject map : list) {
				if (map != null) {
					TransactionMap t = JSONObject.parseObject(map.toJSONString(), TransactionMap.class);
					if (t != null) {
						if (t.isTransSuccess()) {
							successList.add(map);
						} 
					}
					
				} 
			}
		} 
		return successList;
	}

	/**
	 * 只保留结算成功的记录
	 */
	private List<WithdrawInfo> filterSuccessWithdrawals(List<WithdrawInfo> list) {
		// Returns null for null or empty input; otherwise a new list holding the entries whose
		// isStateSuccess is true, in their original order.
		List<WithdrawInfo> successList = null;
		if (list != null && !list.isEmpty()) {
			successList = new ArrayList<WithdrawInfo>();
			for (WithdrawInfo map : list) {
				if (map.isStateSuccess()) {
					successList.add(map);
				}
			}
		} 
		return successList;
	}
	
	/**
	 * A swipe calls selectTab with swiped set to true, which updates the tab buttons and indicator
	 * but starts no request.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			selectTab(arg0,true);
		}
	};
	
	/**
	 * 切换到指定的tab
	 * @param position
	 * @param swiped 左右滑动切换
	 */
	private void selectTab(int position,boolean swiped) {
		// Keeps the pager, the underline indicator and the two tab buttons in step; exactly one
		// button ends up selected for position 0 or 1.
		currentTab = position;
		viewPager.setCurrentItem(position, true);
		pageIndicator.setCurrentItem(position);

		if (position == 0) {
			graphicInfoBtn1.setSelected(true);
		} else {
			graphicInfoBtn1.setSelected(false);
		}
		if (position == 1) {
			graphicInfoBtn2.setSelected(true);
		} else {
			graphicInfoBtn2.setSelected(false);
		}
		
		// Only a tap (swiped false) fetches data, and only when the last reply for that tab left
		// nothing. The page is reset and the adapter cleared first, so the reply replaces the
		// rows.
		if (!swiped) {
			if (currentTab == 0) {
				if (transactionList == null || transactionList.isEmpty()) {
					transactionPage = 1;
					transactionAdapter.clear();
					requestTransactions();
				}
			} else if (currentTab == 1) {
				if (withdrawList == null || withdrawList.isEmpty()) {
					// The label shows whatever merchant number is currently stored in
					// AppConfig.phone.
					customerNoTv.setText("商户编号：" + AppConfig.phone);
					orderPage = 1;
					withdrawAdapter.clear();
					loadSettlementRecords();
				}
			}
		}
	}

	/**
	 * 切换商户编号
	 */
	private void showCustomerNoPopup(View rootView,final AdapterView.OnItemClickListener listener){
		// Builds a full-screen popup that slides up from the bottom of rootView. A tapped row is
		// forwarded to the caller's listener and then the popup is dismissed; the cancel button
		// only dismisses it.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.mall_specifications_pan, null);
		
		final CtmPopWindow popWindow = new CtmPopWindow(SettlementActivity.this);
		
		RelativeLayout.LayoutParams bodyLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		popWindow.addPopBodyView(view, bodyLayout);			
		popWindow.setLayoutParams(bodyLayout);
		popWindow.setWindowLayoutMode(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		popWindow.setAnimationStyle(R.style.AnimationDialogIphone);
		popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		
		ImageView cancelBtn = (ImageView) findChildView(view, R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		
		final CustomerNoAdapter adapter = new CustomerNoAdapter(this);
    	ListView listView = (ListView) findChildView(view, R.id.customerNoListView);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
				popWindow.dismiss();
			}
		});
    	
    	// With no cached merchant numbers, they are fetched through a local callback, so the reply
    	// fills this popup's list instead of going through onDateResult. That path does not change
    	// AppConfig.phone or AppConfig.token.
    	if (customerNos == null || customerNos.length <= 0) {
    		IBase callback = new IBase() {
    			
    			@Override
    			public void onDateResult(int id, int statusCode, String message, ResultHolder result) {
    				if (loadingDialog != null) {
    					loadingDialog.dismiss();
    				}
    				
    				switch (id) {
    					case REQUEST_SYS_CODE:
    						if (BaseModel.isAvailable(statusCode)) {
    							String responseData = (String)result.getValue();
    							if (!StringUtils.isEmpty(responseData)) {
    								BaseResponeInfo baseInfo = JSONObject.parseObject(responseData, BaseResponeInfo.class);
    								final UserInfo info = baseInfo.getObj(UserInfo.class);
    								Logger.info("garsaren", "syscode_data: "+baseInfo.paramDecode(baseInfo.data));
    								if (info != null 
    										&& "success".equals(info.status)) {

    									String sysCodeStr = info.sysCode;
    									// The sys-code string is comma-separated; each part is
    									// later split on '#' into number and token.
    									customerNos = sysCodeStr.split(",");
    									adapter.clear();
    									adapter.setItems(customerNos);
    								} 
    							} 
    						}
    						break;
    				}
    			}
    		};
			requestSysCodes(UserManager.getInstance().getAccountId(), callback);
			
		} else {
			adapter.clear();
			adapter.setItems(customerNos);
		}
	}
	
	/**
	 * 查询用户下的我的商户编号
	 */
	private void requestSysCodes(String accountId,IBase ibase) {
		// Uses the activity as receiver unless ibase is given. Without a network it stops the
		// current tab's refresh spinner, shows a dialog and sends nothing.
		IBase callback = this;
		if (!NetworkUtils.isNetworkAvailable()) {
			if (refreshListViews.get(currentTab) != null) {
				refreshListViews.get(currentTab).onRefreshComplete();
			}
			ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		if (ibase != null) {
			callback = ibase;
		}
		ApiClient.getInstance().querySysCode(REQUEST_SYS_CODE, accountId, callback);
	}

	private void initPages() {
		// The order of the add calls fixes the indexes: the transaction page becomes 0 and the
		// settlement page 1, matching currentTab.
		pageViews.clear();

		LayoutInflater inflater = LayoutInflater.from(this);
		// 交易记录
		View transactionView = inflater.inflate(R.layout.home_settlement_list_pan, null);

		PullToRefreshListView transactionListView = (PullToRefreshListView) findChildView(transactionView, R.id.listView);
		transactionAdapter = new TransactionAdapter(this);
		transactionListView.setAdapter(transactionAdapter);
		transactionListView.setMode(PullToRefreshBase.Mode.BOTH);
		transactionListView.setOnRefreshListener(this);

		InnerLoadingView transactionLoadingView = (InnerLoadingView) findChildView(transactionView, R.id.inner_loadding);

		loadingViews.add(transactionLoadingView);
		refreshListViews.add(transactionListView);
		pageViews.add(transactionView);

		// 订单结算
		View customerNoView = inflater.inflate(R.layout.home_settlement_list_pan, null);
		
		customerNoPanel = findChildView(customerNoView, R.id.customerNoPanel);
		// Both pages inflate the same layout; only the settlement page makes the merchant-number
		// panel visible.
		customerNoPanel.setVisibility(View.VISIBLE);
		
		customerNoTv = (TextView) findChildView(customerNoView, R.id.customerNoTv);
		// A tap on the label is handled in onClick, where it opens the merchant-number popup.
		customerNoTv.setOnClickListener(this);
		
		PullToRefreshListView customerNoListView = (PullToRefreshListView) findChildView(customerNoView, R.id.listView);
		withdrawAdapter = new WithdrawAdapter(this);
		customerNoListView.setAdapter(withdrawAdapter);
		customerNoListView.setMode(PullToRefreshBase.Mode.BOTH);
		customerNoListView.setOnRefreshListener(this);

		InnerLoadingView customerNoLoadingView = (InnerLoadingView) findChildView(customerNoView, R.id.inner_loadding);

		loadingViews.add(customerNoLoadingView);
		refreshListViews.add(customerNoListView);
		pageViews.add(customerNoView);

		viewPager = (CtmNoScrollViewPager) findActivityView(this, R.id.orderListViewPager);
		// Existing pager children are removed before the new adapter with the two page views is
		// set.
		viewPager.removeAllViews();
		ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(pageChangeListener);

		pageIndicator = (UnderlinePageIndicator) findActivityView(this, R.id.graphicIndicator);
		pageIndicator.setViewPager(viewPager);

		pageIndicator.setFades(false);
		pageIndicator.setSelectedColor(Color.BLACK);
	}

	/**
	 * Loads whichever tab is current with its page counter as it stands; callers reset the
	 * counters first when they want page 1.
	 */
	private void loadCurrentTab() {
		if (currentTab == 0) {
			requestTransactions();
		} else {
			loadSettlementRecords();
		}
	}

	/**
	 * 订单查询
	 */
	private void loadSettlementRecords() {
		// Settlement queries need both a merchant number and a token. If either is empty, sys
		// codes are fetched first, and the REQUEST_SYS_CODE branch of onDateResult then takes the
		// first entry and issues requestOrderQuery itself.
		if (StringUtils.isEmpty(AppConfig.phone)
				|| StringUtils.isEmpty(AppConfig.token)) {
			requestSysCodes(UserManager.getInstance().getAccountId(),this);
			return;
		}
		requestOrderQuery();
	}

	/**
	 * 订单查询
	 */
	private void requestOrderQuery() {
		IBase callback = this;
		if (!NetworkUtils.isNetworkAvailable()) {
			if (refreshListViews.get(currentTab) != null) {
				refreshListViews.get(currentTab).onRefreshComplete();
			}
			ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}

		// The settlement request sends a fixed query name, the query date, a fixed parameter and
		// the page number; the reply comes back under REQUEST_ORDER_QUERY.
		ApiClient.getInstance().queryWithdrawList(REQUEST_ORDER_QUERY, "ORDER_QUERY", queryDate, StatusCodes.ORDER_QUERY_PARAM, orderPage,callback);
	}

	/** 
	 * 交易记录查询
	 */
	private void requestTransactions() {
		IBase callback = this;
		if (!NetworkUtils.isNetworkAvailable()) {
			if (refreshListViews.get(currentTab) != null) {
				refreshListViews.get(currentTab).onRefreshComplete();
			}
			ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// Transactions are queried by the logged-in account id, with transactionPage and pageSize
		// as paging.
		ApiClient.getInstance().queryOrderList(REQUEST_TRANSACTIONS, UserManager.getInstance().getAccountId(), transactionPage, pageSize, callback);
    }
	
	
	/**
	 * 查询商户编号适配器
	 */
	public class CustomerNoAdapter extends BaseListAdapter<String> {
		/**
		 * Tracks count next to items; setItems and clear keep the two in step and notify the list.
		 */
		private LayoutInflater inflater;
		private Context context;
		private int count = 0;

		private String[] items;

		public CustomerNoAdapter(Context context, String[] items) {
			this.context = context;
			this.items = items;
			count = items == null ? 0 : items.length;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public CustomerNoAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setItems(String[] items) {
			this.items = items;
			count = items == null ? 0 : items.length;
			notifyDataSetChanged();
		}

		@Override
		public void clear() {
			this.items = null;
			count = 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null only when no items are set; a position past the array end is not
			// checked here.
			return items == null ? null : items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.gridview_sample_item, parent, false);
			}
			// 显示商户编号（"#"之前的部分）
			String item = items == null ? null : items[position];

			if (!StringUtils.isEmpty(item)) {
				// Only the part before '#' is shown, so an entry "A1#t1" shows "A1".
				String[] strs = item.split("#");
				if (strs != null && strs.length > 0) {
					item = strs[0];
					TextView textTv = (TextView) ViewHolder.findViewCached(view, R.id.textTv);
					textTv.setText(item);
				}
			}

			return view;
		}
	}

	/**
	 * 查询交易记录适配器
	 */
	public class TransactionAdapter extends BaseListAdapter<JSONObject> {
		/**
		 * Items start as an empty list, so appendItems adds to it; setItems replaces the
		 * reference, and clear empties it in place.
		 */
		private LayoutInflater inflater;
		private ImageOptions imageOptions;
		private Context context;
		private MyListInfo<JSONObject> items = new MyListInfo<JSONObject>();
		private int count = 0;

		public TransactionAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true).setErrorResId(R.drawable.ic_good_default).setLoadingResId(R.drawable.ic_good_default)
					.build();
		}

		public MyListInfo<JSONObject> getItems() {
			return items;
		}

		public void setItems(MyListInfo<JSONObject> items) {
			this.items = items;
			count = items == null ? 0 : items.size();
			notifyDataSetChanged();
		}

		public void appendItems(MyListInfo<JSONObject> items) {
			if (this.items != null) {
				// addAll copies the given rows into the adapter's own list; the filtered list
				// passed in from onDateResult is a fresh list.
				this.items.addAll(items);
			} else {
				this.items = items;
			}
			count = this.items == null ? 0 : this.items.size();
			notifyDataSetChanged();
		}

		@Override
		public void clear() {
			if (items != null) {
				items.clear();
			}
			count = 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the list is null or empty rather than throwing.
			return items == null || items.isEmpty() ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.home_settlement_list_item, parent, false);
			}

			JSONObject obj = items == null || items.isEmpty() ? null : items.get(position);

			if (obj != null) {
				// Each bind parses the stored JSONObject into a TransactionMap again to read its
				// typed getters.
				TransactionMap info = JSONObject.parseObject(obj.toJSONString(),
						TransactionMap.class);
				if (info != null) {
					TextView orderIdTv = (TextView) ViewHolder.findViewCached(view, R.id.orderIdTv);
					orderIdTv.setText("编        号：" + info.getOrderId());
					TextView transAmountTv = (TextView) ViewHolder.findViewCached(view, R.id.transAmountTv);
					// Transaction, settlement and fee amounts pass through
					// StringUtils.formatAmount before the currency sign is prefixed.
					transAmountTv.setText("交易金额：¥" + StringUtils.formatAmount(info.getAmount()));
					TextView settleAmountTv = (TextView) ViewHolder.findViewCached(view, R.id.settleAmountTv);
					settleAmountTv.setText("结算金额：¥" + StringUtils.formatAmount(info.getSubtract()));
					TextView payTypeTv = (TextView) ViewHolder.findViewCached(view, R.id.payTypeTv);
					payTypeTv.setText(info.getType());
					TextView processingFeeTv = (TextView) ViewHolder.findViewCached(view, R.id.processingFeeTv);
					processingFeeTv.setText("¥" + StringUtils.formatAmount(info.getFee()));
					TextView timeTv = (TextView) ViewHolder.findViewCached(view, R.id.timeTv);

					timeTv.setText(info.getDate() + " " + info.getTransTime());
				}
			}
			return view;
		}
	}

	/**
	 * 查询订单结算适配器
	 */
	public class WithdrawAdapter extends BaseListAdapter<WithdrawInfo> {
		/**
		 * The rows come from a page's list, while headerInfo holds the page-level object whose
		 * transDate is shown in every row's time line.
		 */
		private LayoutInflater inflater;
		private ImageOptions imageOptions;
		private Context context;
		private List<WithdrawInfo> items;
		private int count = 0;

		private WithdrawInfo headerInfo;

		public WithdrawAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true).setErrorResId(R.drawable.ic_good_default).setLoadingResId(R.drawable.ic_good_default)
					.build();
		}

		public List<WithdrawInfo> getItems() {
			return items;
		}

		/**
		 * Sets the field without notifying; onDateResult calls it just before appendItems, which
		 * does notify.
		 */
		public void setHeaderInfo(WithdrawInfo headerInfo) {
			this.headerInfo = headerInfo;
		}

		public void setItems(List<WithdrawInfo> items) {
			this.items = items;
			count = items == null ? 0 : items.size();
			notifyDataSetChanged();
		}

		public void appendItems(List<WithdrawInfo> items) {
			if (this.items != null) {
				this.items.addAll(items);
			} else {
				this.items = items;
			}
			count = this.items == null ? 0 : this.items.size();
			notifyDataSetChanged();
		}

		@Override
		public void clear() {
			if (items != null) {
				items.clear();
			}
			count = 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return items == null || items.isEmpty() ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.home_settlement_list_item, parent, false);
			}

			WithdrawInfo info = items == null || items.isEmpty() ? null : items.get(position);

			if (info != null) {
				TextView orderIdTv = (TextView) ViewHolder.findViewCached(view, R.id.orderIdTv);
				orderIdTv.setText("编        号：" + info.externalId);
				TextView transAmountTv = (TextView) ViewHolder.findViewCached(view, R.id.transAmountTv);
				transAmountTv.setText("交易金额：¥" + StringUtils.formatAmount(info.amount));
				TextView settleAmountTv = (TextView) ViewHolder.findViewCached(view, R.id.settleAmountTv);
				settleAmountTv.setText("结算金额：¥" + StringUtils.formatAmount(info.settleAmount));
				TextView payTypeTv = (TextView) ViewHolder.findViewCached(view, R.id.payTypeTv);
				String transType = info.transType;
				// An empty transaction type is shown as "POS".
				if (StringUtils.isEmpty(transType)) {
					transType = "POS";
				}
				payTypeTv.setText(transType);
				TextView processingFeeTv = (TextView) ViewHolder.findViewCached(view, R.id.processingFeeTv);
				// Unlike the amounts above, the fee is shown as the raw quickFee value without
				// formatting.
				processingFeeTv.setText("¥" + info.quickFee);
				TextView timeTv = (TextView) ViewHolder.findViewCached(view, R.id.timeTv);

				// With no header set, the date part is empty, and the line shows a leading space
				// followed by transTime.
				timeTv.setText((headerInfo == null ? "" : headerInfo.transDate) + " " + info.transTime);
			}

			return view;
		}
	}

	/**
	 * Called from onCreate before onReload; it currently sets nothing.
	 */
	public void initFields() {

	}

	@Override
	public void onReload() {
		// Creates the loading dialog, wires the back and tab buttons, preselects the first button
		// to match currentTab 0, then builds both pages.
		initLoadingDialog(this);

		rootView = findActivityView(this, R.id.rootRl);

		leftBtn = (ImageView) findActivityView(this, R.id.leftBtnIb);
		leftBtn.setOnClickListener(this);

		graphicInfoBtn1 = (TextView) findActivityView(this, R.id.graphicInfoBtn1);
		graphicInfoBtn1.setOnClickListener(this);
		graphicInfoBtn1.setSelected(true);

		graphicInfoBtn2 = (TextView) findActivityView(this, R.id.graphicInfoBtn2);
		graphicInfoBtn2.setOnClickListener(this);

		initPages();
	}

	@Override
	public void onClick(View v) {
		// All header, tab and merchant-label clicks come here, because each of those views
		// registers the activity as its click listener.
		switch (v.getId()) {
		case R.id.leftBtnIb:
			finish();
			// Leaves the screen with the backward transition after finish.
			playBackwardTransition();
			break;
		case R.id.graphicInfoBtn1:
			selectTab(0,false);
			break;
		case R.id.graphicInfoBtn2:
			selectTab(1,false);
			break;
		case R.id.customerNoTv://切换商户编号
			showCustomerNoPopup(rootView,new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped position indexes customerNos. For an entry "B2#t2" the label
					// becomes "B2" without the prefix used in onDateResult, phone becomes "B2" and
					// token "t2"; an entry without '#' keeps the old token. Paging is reset and
					// the settlement query sent directly.
					String sysCodeStr = "";
					if (customerNos != null && customerNos.length > 0) {
						sysCodeStr = customerNos[position];
					}
					
					if (!StringUtils.isEmpty(sysCodeStr)) {
						String[] strs = sysCodeStr.split("#");
						if (strs != null && strs.length > 0) {
							String str = strs[0];
							customerNoTv.setText(str);
							AppConfig.phone = str;
							
							if (strs.length > 1) {
								String token = strs[1];
								AppConfig.token = token;
							}
							orderPage = 1;
							withdrawAdapter.clear();
							requestOrderQuery();
						}
					}
				}
			});
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before onReload, because onReload looks views up in the content
		// view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_settlement_list);

		initFields();
		onReload();
	}

	@Override
	public void onDateResult(int id, int statusCode, String message, ResultHolder result) {
		// The base class sees every reply first, and the loading dialog is dismissed for any
		// request id.
		super.onDateResult(id, statusCode, message, result);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// Stops the current tab's refresh spinner whichever request replied, including sys-code
		// replies.
		if (refreshListViews.get(currentTab) != null) {
			refreshListViews.get(currentTab).onRefreshComplete();
		}

		String responseData;
		switch (id) {
		case REQUEST_SYS_CODE: // 查询商户
			if (BaseModel.isAvailable(statusCode)) {
				// The reply body is expected to be a String in the result holder.
				responseData = (String) result.getValue();
				if (!StringUtils.isEmpty(responseData)) {
					BaseResponeInfo baseInfo = JSONObject.parseObject(responseData, BaseResponeInfo.class);
					final UserInfo info = baseInfo.getObj(UserInfo.class);
					Logger.info("garsaren", "syscode_data: "+baseInfo.paramDecode(baseInfo.data));
					if (info != null && "success".equals(info.status)) {
						String sysCodeStr = info.sysCode;
						// For "A1#t1,B2#t2" the entries are "A1#t1" and "B2#t2"; the first gives
						// phone "A1" and token "t1", and page 1 of settlements is then requested.
						customerNos = sysCodeStr.split(",");
						if (customerNos != null && customerNos.length > 0) {
							sysCodeStr = customerNos[0];
							String[] strs = sysCodeStr.split("#");
							if (strs != null && strs.length > 0) {
								sysCodeStr = strs[0];
								customerNoTv.setText("商户编号：" + sysCodeStr);
								AppConfig.phone = sysCodeStr;
								if (strs.length > 1) {
									String token = strs[1];
									AppConfig.token = token;
								}
								orderPage = 1;
								withdrawAdapter.clear();
								requestOrderQuery();
							}
						}
						// Returning skips the settlement handling below, since the settlement
						// reply arrives later as its own REQUEST_ORDER_QUERY.
						return;
					} 
				} 
			} 
			// 没有 break：未取得商户编号时继续按结算记录的结果处理
		
		case REQUEST_ORDER_QUERY:// 结算记录
			if (BaseModel.isAvailable(statusCode)) {
				responseData = (String) result.getValue();
				if (!StringUtils.isEmpty(responseData)) {
					BaseResponeInfo baseInfo = JSONObject.parseObject(responseData, BaseResponeInfo.class);
					// The settlement payload arrives DES-encrypted in responseData and is
					// decrypted with DesUtil only when it is non-empty.
					String data = baseInfo.responseData;
					
					Logger.info("garsaren", "errCode: "+baseInfo.errCode);
					Logger.info("garsaren", "response_data解密前: "+data);
					if (!StringUtils.isEmpty(data)) {
						data = DesUtil.decrypt(data, ApiUrls.DES_KEY);
						Logger.info("garsaren", "response_data解密后: "+data);
					}
					
					// Only errCode "00" leads to parsing the payload; any other code shows errMsg.
					if ("00".equals(baseInfo.errCode)) {
						WithdrawInfo info = JSONObject.parseObject(data, WithdrawInfo.class);
						if (info != null ) {
							if (loadingViews.get(1) != null) {
								loadingViews.get(1).onSuccess();
							}
							
							// withdrawList keeps just this page's successful rows, which selectTab
							// later checks for emptiness.
							List<WithdrawInfo> newList = filterSuccessWithdrawals(info.list);
							withdrawList = newList;
							if (newList != null && !newList.isEmpty()) {
								// A first-page reply clears the adapter before appending, so a
								// pull-down refresh replaces the rows instead of adding to them.
								if (orderPage == 1) {
									withdrawAdapter.clear();
								}
								withdrawAdapter.setHeaderInfo(info);
								withdrawAdapter.appendItems(newList);
								orderPage++;
								
							} else {
								if (orderPage == 1 && loadingViews.get(1) != null) {
									withdrawAdapter.clear();
									loadingViews.get(1).onLoading("暂时没有结算记录信息！");
								}
								// A page whose records were all filtered out still advances the
								// counter, so the next pull-up asks for the following page.
								if (info.list != null && !info.list.isEmpty()) {
									orderPage++;
								}
							}
						} else {
							if (orderPage == 1 && loadingViews.get(1) != null) {
								withdrawAdapter.clear();
								loadingViews.get(1).onLoading("暂时没有结算记录信息！");
							}
						}
					} else {
						// On a server error the first page shows errMsg in the loading view, while
						// a later page shows it in a dialog and keeps the rows already loaded.
						if (orderPage == 1) {
							if (loadingViews.get(1) != null) {
								loadingViews.get(1).onLoading(baseInfo.errMsg);
							}
						} else {
							ToastUtils.showMessageDialog(this, baseInfo.errMsg);
						}
					}
				} else {
					// An empty body on the first page clears the list and shows the request-error
					// text.
					if (orderPage == 1) {
						withdrawAdapter.clear();
						if (loadingViews.get(1) != null) {
							loadingViews.get(1).onLoading("请求结算记录信息异常！");
						}
					}
				}
			} else {
				if (orderPage == 1) {
					withdrawAdapter.clear();
					if (loadingViews.get(1) != null) {
						loadingViews.get(1).onLoading("请求结算记录信息异常！");
					}
				}
			}
			break;
			
		case REQUEST_TRANSACTIONS:
			if (BaseModel.isAvailable(statusCode)) {
				responseData = (String) result.getValue();
				if (!StringUtils.isEmpty(responseData)) {
					BaseResponeInfo baseInfo = JSONObject.parseObject(responseData, BaseResponeInfo.class);
					// The list comes from getListObj and is cast to MyListInfo of JSONObject.
					MyListInfo<JSONObject> list = (MyListInfo<JSONObject>) baseInfo.getListObj(MyListInfo.class);
					// hasRecords is taken before filtering. Example: a page of 15 rows with 3
					// successes appends 3 rows and moves transactionPage from 1 to 2; with 0
					// successes, page 1 shows the empty text but the counter still moves to 2.
					boolean hasRecords = list != null && !list.isEmpty();
					list = filterSuccessTransactions(list);
					
					transactionList = list;
					Logger.info("garsaren", "trans_data: "+baseInfo.paramDecode(baseInfo.mapList));
					if (loadingViews.get(0) != null) {
						loadingViews.get(0).onSuccess();
					}

					if (list != null && !list.isEmpty()) {
						if (transactionPage == 1) {
							transactionAdapter.clear();
						}
						transactionAdapter.appendItems(list);
						transactionPage++;

					} else {
						if (transactionPage == 1 && loadingViews.get(0) != null) {
							loadingViews.get(0).onLoading("暂时没有结算记录信息！");
						}
						if (hasRecords) {
							transactionPage++;
						}
					}
				} else {
					if (transactionPage == 1 && loadingViews.get(0) != null) {
						loadingViews.get(0).onLoading("请求结算记录信息异常！");
					}
				}
			} else {
				if (transactionPage == 1 && loadingViews.get(0) != null) {
					loadingViews.get(0).onLoading("请求结算记录信息异常！");
				}
			}
			
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
		if (refreshListViews.get(currentTab) != null) {
			refreshListViews.get(currentTab).setRefreshing();
		}
		if (currentTab == 0) {
			transactionPage = 1;
			requestTransactions();
		}else if (currentTab == 1) {
			orderPage = 1;
			loadSettlementRecords();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
		// Pull-up reuses the current counter, which already points at the next page after each
		// page that held records.
		if (refreshListViews.get(currentTab) != null) {
			refreshListViews.get(currentTab).setRefreshing();
		}
		
		if (currentTab == 0) {
			requestTransactions();
		} else if (currentTab == 1) {
			loadSettlementRecords();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// queryDate is today's date in yyyy-MM-dd form, recomputed on every start.
		queryDate = DateUtil.formatCurrent("yyyy-MM-dd");
		
		// Each start of a logged-in session resets both counters and reloads the current tab;
		// without a login the login screen is opened and this screen finishes.
		if (UserManager.getInstance().isLoggedIn()) {
			orderPage = 1;
			transactionPage = 1;
			loadCurrentTab();
		} else {
			NavigatorCompat.startLogin(this, null);
			finish();
			playBackwardTransition();
		}
	}
}
