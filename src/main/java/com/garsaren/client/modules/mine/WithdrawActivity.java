/*
 * Loads the withdrawable orders for one merchant code, lets the user tick a row and submits that
 * order as a withdrawal. onStart either reuses the code already held in AppConfig.phone and
 * AppConfig.token and loads page 1, or first asks the server for the account's sys codes; that
 * reply picks the first code, stores it in AppConfig and then loads the list. The list query, the
 * withdrawal and the sys-code query all answer through onDateResult, where the request codes 0x65,
 * 0x66 and 0x67 tell them apart. The paging counter, the ticked row and the cached sysCodes are
 * activity fields shared by both adapters and all callbacks.
 */
package com.garsaren.client.modules.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.api.model.WithdrawInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.common.AppConfig;
import com.garsaren.client.common.StatusCodes;
import com.garsaren.client.custom.CtmPopWindow;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshBase;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshListView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.client.util.Logger;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.util.DateUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 * 
 */
public class WithdrawActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private View rootView;
	private PullToRefreshListView listView;
	private WithdrawListAdapter listAdapter ;
	private InnerLoadingView loadingView;
	private TextView confirmBtn ;
	private TextView customerNoTv ;

	/**
	 * Request codes travel with each ApiClient call and come back in onDateResult to route the
	 * reply, so they must stay distinct; being final and constant-initialised, they can serve as
	 * switch case labels.
	 */
	private final int orderQueryCode = 0x65 ;
	private final int withdrawCode = 0x66 ;
	private final int sysCodeQueryCode = 0x67 ;

	/**
	 * Set to today's date in "yyyy-MM-dd" form in onStart and sent with every list query.
	 */
	private String date = "";
	/**
	 * Next page to request: reset to 1 for a fresh load, and raised only when a page comes back
	 * non-empty. For example, after pages 1 and 2 have loaded it is 3, so a pull-up asks for page
	 * 3.
	 */
	private int page = 1 ;

	/**
	 * Index of the ticked row, or -1 for none. selectedWithdraw is only set in getView when that
	 * row is drawn, so it becomes non-null after the list redraws. WithdrawListAdapter.clear
	 * resets both.
	 */
	private int selectedPosition = -1 ;
	private WithdrawInfo selectedWithdraw ;
	/**
	 * Comma-separated entries of the account's sysCode. The part before '#' is shown as the
	 * merchant number and stored in AppConfig.phone, and an optional part after it goes to
	 * AppConfig.token. The array is cached so the popup need not query again.
	 */
	private String [] sysCodes ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_withdraw_mian) ;
		
		initFields();
		onReload();
	}
	
	public void initFields() {
	}

	@Override
	public void onReload() {
		initLoadingDialog(this) ;
		initTopBar();
		setClickListener(this);
		
		setTitleText("提现") ;
		setLeftButtonImage(R.mipmap.btn_ic_back_white);
		setRightButtonText("提现记录");
		
		rootView = findActivityView(this, R.id.rootRl) ;
		loadingView = (InnerLoadingView)findActivityView(this, R.id.inner_loadding) ;
		
		listAdapter = new WithdrawListAdapter(this) ;
		listView = (PullToRefreshListView)findActivityView(this, R.id.listView) ;
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(this);
		
		customerNoTv = (TextView)findActivityView(this, R.id.customerNoTv) ;
		customerNoTv.setOnClickListener(this);
		confirmBtn = (TextView)findActivityView(this, R.id.confirmBtn) ;
		confirmBtn.setOnClickListener(this);
	}
	
	/**
	 * Requests the page currently held in `page`; the reply is handled under orderQueryCode. When
	 * offline, it ends the refresh animation so the list does not stay spinning.
	 */
	private void loadWithdrawList(){
		if (NetworkUtils.isNetworkAvailable()) {
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			
			ApiClient.getInstance().queryWithdrawList(orderQueryCode, "ORDER_QUERY" ,
					date, StatusCodes.orderQueryArg ,page, this);		
		} else {
			if (listView != null) {
				listView.onRefreshComplete();
			}
			ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 321 is both the request code used to open the detail screen from a row and the result
		// code that screen returns after a successful withdrawal.
		switch (requestCode) {
		case 321:
			if (resultCode == 321){
				// onStart, which runs before the result, has already asked for page 1 again
				page = 1 ;
				listAdapter.clear();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the codes from the bottom. When none are cached, they are fetched with a dedicated
	 * IBase, so the reply only fills this popup and does not pass through onDateResult, which
	 * would also reload the list. The caller's listener gets the tapped position, which indexes
	 * sysCodes.
	 */
	private void showCustomerNoPopup(View parent, final AdapterView.OnItemClickListener listener){
		View mMenuView = LayoutInflater.from(this).inflate(R.layout.mall_specifications_pan, null);
		final CtmPopWindow popWindow = new CtmPopWindow(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		popWindow.addPopBodyView(mMenuView, params);
		popWindow.setLayoutParams(params);
		popWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setAnimationStyle(R.style.AnimationDialogIphone);
        //设置Popupwindow显示位置（从底部弹出）
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        
        //取消按钮
		ImageView cancelIv = (ImageView)findChildView(mMenuView, R.id.cancelBtn);
		cancelIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				popWindow.dismiss();
			}
		});

		final CustomerNoAdapter pstAdapter = new CustomerNoAdapter(this);
		ListView mListView = (ListView)findChildView(mMenuView, R.id.customerNoListView) ;
		mListView.setAdapter(pstAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != listener){
					listener.onItemClick(parent, view, position, id);
				}
				
				popWindow.dismiss();
			}
		});
		
		// Cached codes are shown at once; the else branch waits for the server, showing the
		// loading dialog meanwhile.
		if (sysCodes != null && sysCodes.length > 0) {
			pstAdapter.clear();
			pstAdapter.setCodes(sysCodes);
        } else {
        	requestSysCodes(UserManager.getInstance().getAccountId(), new IBase() {

    			@Override
    			public void onDateResult(int requestCode, int respCode, String respMsg, ResultHolder resultHolder) {
    				if (loadingDialog != null) {
    					loadingDialog.dismiss();
    				}
    				switch (requestCode) {
    					case sysCodeQueryCode: {
    						if (BaseModel.isAvailable(respCode)) {
    							String respData = (String) resultHolder.getValue();
    							if (!StringUtils.isEmpty(respData)) {
    								BaseResponeInfo responeInfo = JSONObject.parseObject(respData, BaseResponeInfo.class);
    								
    								UserInfo userInfo = responeInfo.getObj(UserInfo.class);
    								Logger.info("garsaren", "syscode_data: " + responeInfo.paramDecode(responeInfo.data));
    								
    								if (userInfo != null && "success".equals(userInfo.status)) {
    									String merchantCodes = userInfo.sysCode;
    									
    									// Replaces the cache, so later popups reuse this list.
    									// AppConfig is left unchanged until the user picks an
    									// entry.
    									sysCodes = merchantCodes.split(",") ;

    									pstAdapter.clear();
    									pstAdapter.setCodes(sysCodes);
    								}
    							}
    						}
    					}
    					break ;
    				}
    			}
    		}) ;
        }
	}

	/**
	 * When initBase is null the activity itself receives the reply, so onStart's call lands in the
	 * sysCodeQueryCode branch of onDateResult, which also selects a code and reloads the list.
	 */
	private void requestSysCodes(String accountId, IBase initBase) {
		IBase iBase = this ;
		if (initBase != null){
			iBase = initBase ;
		}
		
		if (NetworkUtils.isNetworkAvailable()) {
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			
			ApiClient.getInstance().querySysCode(sysCodeQueryCode ,accountId, iBase);		
		} else {
			ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
		}
	}
	
	/**
	 * itemCount is kept in step with the codes array by setCodes and clear. Each row shows only
	 * the text before the first '#', so "1001#x" shows "1001".
	 */
	public class CustomerNoAdapter extends BaseListAdapter<String> {
		private Context context;
		private String [] codes;
		private LayoutInflater inflater;
		private int itemCount = 0 ;

		public CustomerNoAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public CustomerNoAdapter(Context context, String [] codes) {
			this.context = context;
			this.codes = codes ;
			itemCount = codes != null ? codes.length :0 ;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setCodes(String [] codes) {
			this.codes = codes ;
			itemCount = codes != null ? codes.length :0 ;
			notifyDataSetChanged();
		}

		@Override
		public void clear() {
			codes = null;
			itemCount = 0 ;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return itemCount;
		}
		
		@Override
		public Object getItem(int position) {
			return codes != null ? codes[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_sample_item, parent,false);
			}

			String code = codes != null ? codes[position]: null;
			if (!StringUtils.isEmpty(code)){
				// Splitting a non-empty string always yields at least one element, so cc[0] exists
				// here.
				String [] cc = code.split("#") ;

				if (cc != null && cc.length > 0) {
					String customerNo = cc[0] ;
					
					TextView titleTv = (TextView) ViewHolder.findViewCached(convertView, R.id.textTv);
					titleTv.setText(customerNo);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * The reply is handled under withdrawCode in onDateResult.
	 */
	private void requestWithdraw(String orderId) {
		if (NetworkUtils.isNetworkAvailable()) {
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			
			ApiClient.getInstance().submitWithdraw(withdrawCode, orderId, this);		
		} else {
			ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
		}
	}
	
	/**
	 * Holds the accumulated rows of all loaded pages. baseInfo is the latest page's whole
	 * response, whose transDate prefixes each row's time. clear also resets the activity's
	 * selection fields.
	 */
	public class WithdrawListAdapter extends BaseListAdapter<WithdrawInfo> {
		private WithdrawInfo baseInfo ;
		private List<WithdrawInfo> list = new ArrayList<WithdrawInfo>();
		private Context context;
		private LayoutInflater inflater;
		private int itemCount = 0 ;
		
		private ImageOptions imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true)
				.setErrorResId(R.drawable.ic_good_default)
				.setLoadingResId(R.drawable.ic_good_default).build();

		public WithdrawListAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public List<WithdrawInfo> getList() {
			return list;
		}

		/**
		 * 设置基础信息
		 * 
		 * @param baseInfo
		 */
		public void setBaseInfo(WithdrawInfo baseInfo) {
			// Replaced on every page received, so the date shown on every row comes from the most
			// recent page.
			this.baseInfo = baseInfo;
		}

		/**
		 * 设置list
		 * 
		 * @param list
		 */
		public void setWithdrawList(List<WithdrawInfo> list) {
			this.list = list;
			itemCount = list !=null? list.size():0 ;
			notifyDataSetChanged();
		}

		/**
		 * 添加list
		 * 
		 * @param list
		 */
		public void appendList(List<WithdrawInfo> list) {
			// Appends to the existing list; if none exists, it adopts the caller's list object
			// itself. itemCount is then recomputed from the combined size.
			if (this.list != null) {
				this.list.addAll(list);
			} else {
				this.list = list;
			}
			itemCount = this.list !=null? this.list.size():0 ;
			notifyDataSetChanged();
		}

		@Override
		public void clear() {
			if(list != null){
				list.clear();
			}
			itemCount = 0 ;
			selectedPosition = -1 ;
			selectedWithdraw = null ;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return itemCount;
		}
		
		@Override
		public Object getItem(int position) {
			return list != null && !list.isEmpty() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mine_withdraw_list_item, parent,false);
			}
			
			final WithdrawInfo withdrawInfo = list != null && !list.isEmpty() ? list.get(position) : null;
			if (withdrawInfo != null) {
				TextView tv = (TextView) ViewHolder.findViewCached(convertView, R.id.externalIdTv);
				tv.setText(withdrawInfo.externalId);

				tv = (TextView) ViewHolder.findViewCached(convertView, R.id.transDatetimeTv);
				// Combines the page-level date with the row's own time, for example transDate + "
				// " + transTime. Without baseInfo, only the time is shown.
				tv.setText((baseInfo != null ? baseInfo.transDate + " " : "") + withdrawInfo.transTime);

				tv = (TextView) ViewHolder.findViewCached(convertView, R.id.bankNameTv);
				tv.setText(withdrawInfo.bankName);

				tv = (TextView) ViewHolder.findViewCached(convertView, R.id.cardNoTv);
				tv.setText(withdrawInfo.pan + " " + withdrawInfo.cardType);

				tv = (TextView) ViewHolder.findViewCached(convertView, R.id.moneyTv);
				tv.setText(StringUtils.formatAmount(withdrawInfo.amount));

				ImageView checkboxIv = (ImageView) ViewHolder.findViewCached(convertView, R.id.checkboxIv);
				// Only one position is stored, so at most one checkbox is selected. Drawing the
				// ticked row is what sets selectedWithdraw.
				if (selectedPosition == position) {
					checkboxIv.setSelected(true);
					selectedWithdraw = withdrawInfo ;
				} else {
					checkboxIv.setSelected(false);
				}
				
				// 点击复选框
				ViewHolder.findViewCached(convertView, R.id.checkBoxPanel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectedPosition = position;
						
						notifyDataSetChanged();
					}
				});
				
				// Tapping elsewhere on the row opens the detail screen with request code 321,
				// passing the row's WithdrawInfo under "object".
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						Bundle bundle = new Bundle() ;
						bundle.putSerializable("object", withdrawInfo);
						NavigatorCompat.startWithdrawDetailForResult(WithdrawActivity.this, 321, bundle);
					}
				});
			}

			return convertView;
		}
	}
	
	/**
	 * Resets to page 1. The old rows stay until a non-empty page 1 arrives, which clears them
	 * before appending.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listView != null) {
			listView.setRefreshing();
		}
		page = 1 ;
		
		loadWithdrawList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listView != null){
			listView.setRefreshing();
		}
		
		loadWithdrawList();
	}

	/**
	 * The loading dialog and refresh animation are closed for every reply, before the request code
	 * is examined.
	 */
	@Override
	public void onDateResult(int requestCode, int respCode, String respMsg,
			ResultHolder resultHolder) {
		super.onDateResult(requestCode, respCode, respMsg, resultHolder);
		
		Logger.info("garsaren", "---- respCode: " + respCode);
		
		if (loadingDialog != null){
			loadingDialog.dismiss();
		}
		if (listView != null) {
			listView.onRefreshComplete();
		}

		switch (requestCode) {
			// This branch does not check respCode and relies on the body alone. responseData is
			// DES-decrypted with ApiUrls.DES_KEY before parsing, and errCode "00" marks success.
			case orderQueryCode: {
				String respData = (String) resultHolder.getValue();
				if (!StringUtils.isEmpty(respData)) {

					BaseResponeInfo baseResponeInfo = JSONObject.parseObject(respData, BaseResponeInfo.class);
					String response_data = baseResponeInfo.responseData ;

					Logger.info("garsaren", "errCode: " + baseResponeInfo.errCode);
					Logger.info("garsaren", "response_data_des: " + response_data);

					if (!StringUtils.isEmpty(baseResponeInfo.responseData)) {
						response_data = DesUtil.decrypt(response_data, ApiUrls.DES_KEY);
						Logger.info("garsaren", "response_data_redes: " + response_data);
					}

					if ("00".equals(baseResponeInfo.errCode)) {
						WithdrawInfo ptInfo = JSONObject.parseObject(response_data, WithdrawInfo.class) ;
						
						if (ptInfo != null){
							if (loadingView != null){
								loadingView.onSuccess() ;
							}
							
							listAdapter.setBaseInfo(ptInfo) ;
							List<WithdrawInfo> list = ptInfo.list ;
							if (list != null && !list.isEmpty()){
								// A fresh load clears the old rows only once new ones arrived; the
								// page counter then advances for the next pull-up.
								if (page == 1){
									listAdapter.clear();
								}
								listAdapter.appendList(list);
								page ++ ;
							}else{
								// An empty later page leaves the list as it is and does not
								// advance page, so the next pull-up asks for the same page again.
								if(page == 1 && loadingView != null){
									loadingView.onLoading("暂时没有可提现信息！") ;
								}
							}
							
						}else{
							if(page == 1 && loadingView != null){
								loadingView.onLoading("暂时没有可提现信息！") ;
							}
						}
					}else{
						// Errors on the first page replace the content with the inner loading
						// view's message; errors on later pages keep the loaded rows and show a
						// dialog instead.
						if(page == 1){
							if(loadingView != null){
								loadingView.onLoading(baseResponeInfo.errMsg) ;
							}
						}else{
							ToastUtils.showMessageDialog(this, baseResponeInfo.errMsg);
						}
					}
					
				} else{
					if(page == 1 && loadingView != null){
						loadingView.onLoading("请求异常！") ;
					}
				}
			}
			break;
			// On errCode "00", the dialog reports the decrypted quickFee. Its button restarts the
			// list from page 1, which clears the selection. The return skips the generic failure
			// message, which appears only for a bad respCode or an empty body.
			case withdrawCode: {
				if (BaseModel.isAvailable(respCode)) {
					String respData = (String) resultHolder.getValue();
					if (!StringUtils.isEmpty(respData)) {
						BaseResponeInfo baseResponeInfo = JSONObject.parseObject(respData, BaseResponeInfo.class);
						String response_data = baseResponeInfo.responseData ;

						Logger.info("garsaren", "errCode: " + baseResponeInfo.errCode);
						Logger.info("garsaren", "response_data_des: " + response_data);

						if (!StringUtils.isEmpty(baseResponeInfo.responseData)) {
							response_data = DesUtil.decrypt(response_data, ApiUrls.DES_KEY);
							Logger.info("garsaren", "response_data_redes: " + response_data);
						}

						if (baseResponeInfo != null) {
							if ("00".equals(baseResponeInfo.errCode)) {
								WithdrawInfo ptInfo = JSONObject.parseObject(response_data, WithdrawInfo.class) ;
								String amountStr = ptInfo != null? StringUtils.formatAmount(ptInfo.quickFee) :"";
								String rateStr = ptInfo != null? StringUtils.formatRate(ptInfo.quickRate) :"";
								
								DialogUtils.showWithdrawDialog(this, baseResponeInfo.errMsg + ", 系统已扣除手续费：" + "¥" + amountStr , true, true, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										page = 1 ;
										listAdapter.clear();
										loadWithdrawList();
									}
								});
							}else{
								DialogUtils.showWithdrawDialog(this, baseResponeInfo.errMsg , true, true, null);
							}
							return ;
						} 
					}
				}
				
				ToastUtils.showMessageDialog(this, "请求失败！");
			}
			break;
			// Picks the first code automatically, shows it, stores it in AppConfig and reloads
			// from page 1. A "success" status returns even when no code was usable.
			case sysCodeQueryCode: {
				if (BaseModel.isAvailable(respCode)) {
					String respData = (String) resultHolder.getValue();
					if (!StringUtils.isEmpty(respData)) {
						BaseResponeInfo responeInfo = JSONObject.parseObject(respData, BaseResponeInfo.class);
						
						UserInfo userInfo = responeInfo.getObj(UserInfo.class);
						Logger.info("garsaren", "syscode_data: " + responeInfo.paramDecode(responeInfo.data));
						
						if (userInfo != null && "success".equals(userInfo.status)) {
							String merchantCodes = userInfo.sysCode;
							sysCodes = merchantCodes.split(",") ;

							if (sysCodes.length > 0) {
								String [] cc = sysCodes[0].split("#") ;
								if (cc != null && cc.length > 0) {
									String customerNo = cc[0] ;
									customerNoTv.setText("商户编号：" + customerNo);
									AppConfig.phone = customerNo ;

									if (cc.length > 1) {
										AppConfig.token = cc[1];
									}
																		
									page = 1 ;
									listAdapter.clear();
									loadWithdrawList();
								}
							}
							
							return ;
						}
					}
				}
				
				// Reached on a bad respCode, an empty body or a non-success status. On page 1 it
				// empties the list and shows the error in the loading view.
				if(page == 1){
					listAdapter.clear() ;
					
					if(loadingView != null){
						loadingView.onLoading("请求异常！") ;
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtnIb:
			finish();
			playBackwardTransition();
			break;
		case R.id.confirmBtn:
			// Withdrawal needs a row that has been ticked and redrawn. The confirmation text uses
			// that row's amount, card type and pan.
			if (selectedWithdraw != null) {
				showWithdrawConfirm(selectedWithdraw.orderId, 
						"你将提现" + StringUtils.formatAmount(selectedWithdraw.amount) + "元到" 
				+ selectedWithdraw.cardType + "(" + selectedWithdraw.pan + ")中，确定要提现吗？", "提现");
			} else {
				ToastUtils.showMessageDialog(this, "请选择提现信息！");
			}			
			break;
		case R.id.rightBtn:
			NavigatorCompat.startWithdrawRecodeList(WithdrawActivity.this, null);
			break;
		case R.id.customerNoTv:
			// Picking a code switches the AppConfig values the list query uses and reloads from
			// page 1, which also drops the current selection.
			showCustomerNoPopup(rootView, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
											   int position, long id) {
					String code = "" ;
					if (sysCodes != null && sysCodes.length > 0) {
						code = sysCodes[position] ;
					}
					
					if (!StringUtils.isEmpty(code)){
						String [] cc = code.split("#") ;
						if (cc != null && cc.length > 0) {
							String customerNo = cc[0] ;
							customerNoTv.setText("商户编号：" + customerNo);
							AppConfig.phone = customerNo ;

							if (cc.length > 1) {
								AppConfig.token = cc[1];
							}

							page = 1 ;
							listAdapter.clear();
							loadWithdrawList();
						}
					}
				}
			});
			break;
		}
	}
	
	/**
	 * Only the positive button sends the withdrawal; the other two buttons do nothing.
	 */
	private void showWithdrawConfirm(final String orderId, final String withdrawMsg, String title) {
		DialogUtils.showTitledAlert(this, 2, title, "提现",
				withdrawMsg, true, false,
				new DialogUtils.ThreeButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						requestWithdraw(orderId);
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog) {
					}

					@Override
					public void onNeutralButtonClick(Dialog dialog) {
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		date = DateUtil.formatCurrent("yyyy-MM-dd");
		
		if (!StringUtils.isEmpty(AppConfig.phone) && !StringUtils.isEmpty(AppConfig.token)){
			if (customerNoTv != null) {
				customerNoTv.setText("商户编号：" + AppConfig.phone);
			}
			
			page = 1 ;
			listAdapter.clear();
			loadWithdrawList();
		} else {
			requestSysCodes(UserManager.getInstance().getAccountId(), null);
		}
	}

	@Override
	protected void onDestroy() {
		ToastUtils.dismissLoading();
		super.onDestroy();
	}
}
