/*
 * Screen where a user asks for a refund on one order. onCreate reads the order number and status
 * from the launching intent, and onReload wires the views and picks the refund type. The reason
 * row opens a drop-down whose reasons depend on the status, and the confirm button sends the
 * refund through ApiClient with this activity as the callback. The reply arrives in onDateResult
 * under request code 101, which either closes the screen with result 311 or shows the server
 * message.
 */
package com.garsaren.client.modules.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.modules.common.view.ICtmBaseAdapter;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.ToastUtils;

public class ApplyRefundActivity  extends BaseActivity {
	
	private View reasonSelectLayout;//原因选择布局
	private TextView reasonText;//原因文本
	private View reasonInputLayout;
	private EditText reasonInput;//原因输入框文本
	private Button confirmButton;//确认按钮
	/**
	 * Generated once per screen instance and sent with each submit. It is replaced only after a
	 * failed reply, so taps made before a reply arrives reuse the same id, while a retry after a
	 * failure carries a new one.
	 */
	private String requestId = IdUtil.generateId();

	
	/**
	 * Read from the extras; onReload and showReasonPicker only act on the values "3" and "5".
	 */
	private String orderStatus;//订单状态
	private String orderNo;//订单号码
	/**
	 * Stays null unless the status is "3" or "5", in which case it is "5".
	 */
	private String refundType;//退款类型
	
	
	/**
	 * Sent with the refund call, while the case in onDateResult is written as the literal 101, so
	 * both must change together.
	 */
	private final int requestCode = 101;	
	

	
	/**
	 * Without a network the user only sees a toast: no dialog is shown and no request is sent.
	 * Otherwise the loading dialog stays up until onDateResult dismisses it.
	 */
	private void submitRefund(String refundType,String content){
		if(!NetworkUtils.isAvailable()){
			ToastUtils.showRes(R.string.error_net_unavailable);
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		ApiClient.getInstance().applyRefund(requestCode, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), orderNo, refundType, content,requestId,this);
	}

	private void initFields() {
		// Missing or empty extras leave orderNo and orderStatus null, which leaves refundType null
		// and gives the reason picker a single blank entry.
		Bundle extras=getIntent().getExtras();
		if(extras!=null&&!extras.isEmpty()){
			orderNo=extras.getString("order_no");
			orderStatus=extras.getString("KEY_ORDER_STATUS");
		}
	}

	@Override
	public void onReload() {
		initLoadingDialog(this);
		initTopBar();
		setTitleText("意见反馈");
		bindClickListeners();
		setLeftButtonImage(R.mipmap.btn_ic_back);

		reasonSelectLayout=findActivityView(this, R.id.reasonSelectLl);
		reasonSelectLayout.setOnClickListener(this);
		reasonInputLayout=findActivityView(this, R.id.reasonInputLl);
		reasonText=(TextView) findActivityView(this, R.id.reasonTv);
		reasonInput=(EditText) findActivityView(this, R.id.inputEtt);		
		confirmButton=(Button) findActivityView(this, R.id.confirmBtn);
		confirmButton.setOnClickListener(this);
		
		
		//根据订单状态，显示或隐藏原因输入框
		if("3".equals(orderStatus)){
			// INVISIBLE keeps the box's space in the layout; with the box hidden, getRefundReason
			// falls back to the picked reason.
			reasonInputLayout.setVisibility(View.INVISIBLE);
			refundType="5";//申请退款
		}else if("5".equals(orderStatus)){
			reasonInputLayout.setVisibility(View.VISIBLE);
			refundType="5";//申请退款
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtnIb:
			closeAndGoBack();
			break;
		case R.id.reasonSelectLl:
			showReasonPicker();
			break;
		case R.id.confirmBtn:
			hideKeyboard();
			// The reason is read at tap time, so edits made after the last pick still count.
			submitRefund(refundType, getRefundReason());
			break;

		default:
			break;
		}
	}

    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before onReload looks up views, and initFields runs first because
		// onReload branches on orderStatus.
		setContentView(R.layout.mine_order_refund);
		
		// here get extras ,fields
		initFields();
		// the unify workflow.
		onReload();
	}

	

	
	private String getRefundReason(){
		String reason=reasonText.getText().toString();
		String content=reasonInput.getText().toString();
		// Any typed text, even spaces only, wins over the picked reason. With nothing typed, the
		// text in reasonTv is sent, which is its layout text if nothing was picked.
		if(content.length()>0){
			return content;
		}
		return reason;
	}
	
	@Override
	public void onDateResult(int requestCode, int stateCode, String resultString,
			ResultHolder holder) {
		super.onDateResult(requestCode, stateCode, resultString, holder);
		// Dismissed before the request code is checked, so every reply closes the dialog.
		if(loadingDialog!=null)loadingDialog.dismiss();
		switch (requestCode){
		case 101://refund request.   申请退款申请。
			if(BaseModel.isAvailable(stateCode)){
				// A successful state code ends the screen with result 311 and no data for the
				// caller.
				NavigatorCompat.finishWithResult(this, 311, null);
			}else{
				// A new id lets the next submit count as a fresh request.
				requestId = IdUtil.generateId();
				ToastUtils.showText(resultString);
			}
			break;

		default:
			break;
		}

	}
	
	

	private void initProgressDialog() {

	}
	
	private void showReasonPicker(){
		//根据订单状态，提供不同的退款原因
		String strArray="";
		if("3".equals(orderStatus)){
			strArray="我不想要了;我拍错了";
		}else if("5".equals(orderStatus)){
			strArray="我不想要了;东西运输中出现破损;物品保修期内出现问题;其他问题";
		}
		// For example, status "3" splits into two reasons and status "5" into four; any other
		// status splits the empty string into one blank entry.
		final String items[]=strArray.split(";");
		ReasonAdapter reasonAdapter = new ReasonAdapter(this, items);
		showStyledSpinnerDropDown(this, 300, reasonText,reasonAdapter, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The chosen text goes into reasonText, the same view the drop-down is anchored
				// to, and that text is what getRefundReason sends when the input box is empty.
				String itemString = items[position];
				reasonText.setText(itemString);
				dismissPopWindow();
			}
		});

	}

	/**
	 * Feeds the reason strings to the drop-down, one row per array element, with each row's text
	 * set from the matching element.
	 */
	public class ReasonAdapter extends BaseListAdapter<String> implements ICtmBaseAdapter {

		private Context context;
		private String[] items;
		/**
		 * Cached length of items, kept in step by the constructor and setItems so getCount needs
		 * no null check.
		 */
		private int count = 0;

		private LayoutInflater inflater;

		public ReasonAdapter(Context ctx, String[] items) {
			this.context = ctx;
			this.items = items;
			if (items != null) {
				this.count = items.length;
			}
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setItems(String[] items) {
			this.items = items;
			if (items != null) {
				this.count = items.length;
			} else {
				this.count = 0;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int index) {
			if (this.items != null && this.items.length > 0) {
				return this.items[index];
			}
			return null;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is offered.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.drapdown_dialog_list_item, parent, false);
			}

			String text = null;
			if (this.items != null && this.items.length > 0) {
				text = this.items[index];
			}
			if (text != null) {
				TextView valueItemTv = (TextView) ViewHolder.findViewCached(convertView, R.id.textTv);
				valueItemTv.setText(text);
			}
			return convertView;
		}
	}

	private void closeAndGoBack(){
		finish();
		// The backward transition is applied right after finish as this screen's exit.
		ActivityTransitions.slideBackward(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page name is the package plus the class name with no dot, e.g.
		// com.garsaren.client.modules.mineApplyRefundActivity.
		ActivityTracker.trackActivityPage(this, this.getClass().getPackage().getName() +"ApplyRefundActivity");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.trackActivityEvent(this, this.getClass().getPackage().getName() +"ApplyRefundActivity");
	}


	
}
