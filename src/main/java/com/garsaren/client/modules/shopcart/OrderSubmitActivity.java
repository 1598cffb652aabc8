/*
 * Shows the order confirmation screen for a BrandInfo passed in the intent. initFields reads the
 * extras, onReload binds the views and registers payCallback with PayManager, and showOrderInfo
 * fills the address, the per-brand goods lists and the price totals. The user can replace the
 * address through the address screen, whose answer comes back in onActivityResult, and picks
 * Alipay or WeChat Pay, which sets payType. Commit validates the form, reduces every brand's goods
 * to id and quantity pairs as JSON, and hands them with the address and orderId to PayManager.
 * payCallback then opens the order list, or shows a toast and renews orderId.
 */
package com.garsaren.client.modules.shopcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BrandInfo;
import com.garsaren.client.api.model.GoodsInfo;
import com.garsaren.client.api.model.MyListInfo;
import com.garsaren.client.api.model.ShippingAddrInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.CtmFillListView;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.logic.pay.PayCallback;
import com.garsaren.client.logic.pay.PayManager;
import com.garsaren.client.modules.common.view.ICtmBaseAdapter;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.lib.image.ImageManager2;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>提交订单页面</h1>
 * <p/>
 */
public class OrderSubmitActivity extends BaseActivity{

    private View addrPanel ;
    private TextView userNameTv ;
    private TextView addrInfoTv;
    private CtmFillListView brandListView;
    private BrandListAdapter brandAdapter;

    private TextView totalMoneyTv;
    private TextView deliveryMoneyTv;
    private TextView discountTv;
    private TextView needPayTv;
    private TextView commitBtn;

    private View alipayBtn;
    private View wxpayBtn;
    private InnerLoadingView loadingView;
    private InnerLoadingView addrErrorView ;
    private BrandInfo brandInfo;
    private String cartType ;
    /**
     * Stays null until a payment button is tapped; onClick sends "1" to payWithAlipay and "2" to
     * payWithWxPay.
     */
    private String payType ;

    /**
     * These four are set only by fillAddress from a non-null address and keep their last values
     * when a later address is null.
     */
    private String  addrId ;
    private String  receiverName ;
    private String  mobile ;
    private String  address;

    /**
     * Replaced by the "buy_googs_list" extra when extras exist; a missing key makes it null, which
     * validateOrder rejects.
     */
    private List<GoodsInfo> goodsList = new MyListInfo<GoodsInfo>();
    /**
     * Generated once per activity instance and renewed after a payment failure or any
     * payRequestCode result, so each retry carries a new id.
     */
    private String orderId = IdUtil.generateId();
    
    /**
     * Tag matched in onDateResult.
     */
    private final int payRequestCode = 101 ;

    /**
     * Registered with PayManager in onReload; both outcomes dismiss the loading dialog that was
     * shown when payment started.
     */
    public PayCallback payCallback = new PayCallback(){
		
    	@Override
		public void onSuccess() {
			if(null != loadingDialog)loadingDialog.dismiss();
			// On success the order list opens and this screen finishes, so going back does not
			// return to the paid order.
			NavigatorCompat.startOrderList(OrderSubmitActivity.this, null) ;
			finish();
		}

		@Override
		public void onFailure(String message) {
			if(null != loadingDialog)loadingDialog.dismiss();
			// new order id for the next attempt
			orderId = IdUtil.generateId() ;
			ToastUtils.show(message);
		}
	};

    /**
     * 加载地址信息
     */
    private void fillAddress( ShippingAddrInfo address){
        if (address != null ){
            addrErrorView.onSuccess();
            this.addrId = address.addrId;
            this.receiverName = address.name;
            this.mobile = address.mobile;
            // Parts are joined with single spaces, e.g. "Guangdong", "Shenzhen", "Nanshan", "1
            // Main Rd" give "Guangdong Shenzhen Nanshan 1 Main Rd"; a null part appears as the
            // text "null".
            this.address = address.provinceName+" "+address.cityName +" "+address.areaName+" "+address.addr ;
            // The receiver line fills the format string with name and mobile joined by "/".
            userNameTv.setText(String.format(getString(R.string.order_submit_receiver_user_name), address.name + "/" + address.mobile));
            addrInfoTv.setText(this.address);
        }else {
            // A null address shows the add-address prompt but leaves the earlier receiver fields
            // set, so validateOrder fails only if no address was ever filled.
            addrErrorView.onLoading("赶快去添加一条收货地址吧！");
        }
    }

    private void initFields(){
        Bundle bundle = getIntent().getExtras();
        // Without extras, brandInfo stays null and goodsList keeps its empty default, so
        // showOrderInfo shows the add-address prompt and validateOrder rejects the order.
        if (null != bundle){
            // brandInfo carries the starting address, the brand list, the totals and the totalNum
            // sent on commit.
            brandInfo = (BrandInfo) bundle.getSerializable("cart_submit_info");
            goodsList = (List<GoodsInfo>) bundle.getSerializable("buy_googs_list");
            cartType = bundle.getString("cart_type");
        }
    }

    private void showOrderInfo(){
        if(null != brandInfo){
            // The address inside brandInfo seeds the form; the address screen can replace it
            // later.
            fillAddress(brandInfo.address);
            //加载brand数据
            List<BrandInfo> brandList = brandInfo.getBrandList(null);
            // setBrandList caches the count and redraws; each brand row then builds its own goods
            // adapter.
            brandAdapter.setBrandList(brandList);
            totalMoneyTv.setText("\u00A5"+ StringUtils.formatPrice( brandInfo.totalPrice));
            deliveryMoneyTv.setText("\u00A5"+ StringUtils.formatPrice( brandInfo.deliveryFee));
            // The discount is shown as the remark text itself, with no ¥ prefix or price
            // formatting.
            discountTv.setText(brandInfo.discountRemark );
            needPayTv.setText("\u00A5"+ StringUtils.formatPrice( brandInfo.needPayPrice));
        }else {
            // With no brandInfo only the address prompt appears and no totals are filled.
            addrErrorView.onLoading("赶快去添加一条收货地址吧！");
        }
    }

    private boolean validateOrder(){
        // Checks run in a fixed order (receiver, then goods, then payment type), and the first
        // failure shows its toast and returns false, so one message shows at a time.
        if (StringUtils.isEmpty(receiverName) || StringUtils.isEmpty(mobile) ){
            ToastUtils.show("收货人信息错误！" );
            return false;
        }
        // This checks the goodsList extra, while the goods actually sent on commit come from
        // brandInfo's brand list.
        if (goodsList == null || goodsList.isEmpty()){
            ToastUtils.show("你还没有选择商品！" );
            return false;
        }
        if (payType == null){
            ToastUtils.show("请选择支付方式！" );
            return false;
        }
        return true ;
    }

    /**
     * Binds views and click listeners and registers payCallback. onCreate calls it before
     * showOrderInfo, which depends on these fields.
     */
    @Override
    public void onReload() {

        // The loading dialog is created first; payCallback, onActivityResult and onDateResult
        // dismiss it only after checking it is non-null.
        initLoadingDialog(this);
        initTopBar();
        setTitleText("订单提交");
        bindClickListeners();
        setLeftButtonImage(R.mipmap.btn_ic_back) ;
        addrPanel = findActivityView(this,R.id.addrPanelRl);
        addrPanel.setOnClickListener(this);
        addrErrorView = (InnerLoadingView)findActivityView(this,R.id.addrErrorDefaultMsg);

        userNameTv = (TextView)findActivityView(this,R.id.userNameTv);
        addrInfoTv = (TextView)findActivityView(this,R.id.addrInfoTv);
        loadingView = (InnerLoadingView) findActivityView(this, R.id.inner_loadding);
        brandListView = (CtmFillListView)findActivityView(this,R.id.brandListView);
        brandAdapter = new BrandListAdapter(this);
        brandListView.setAdapter(brandAdapter);

        totalMoneyTv = (TextView)findActivityView(this,R.id.orderTotalMoneyTv);
        deliveryMoneyTv = (TextView)findActivityView(this,R.id.deliveryMoneyTv);
        discountTv = (TextView)findActivityView(this,R.id.mobileDiscountTv);
        needPayTv = (TextView)findActivityView(this,R.id.orderNeedPayTv);
         alipayBtn = findActivityView(this,R.id.alipayBtn);
        alipayBtn.setOnClickListener(this);
         wxpayBtn = findActivityView(this, R.id.wxpayBtn);
        wxpayBtn.setOnClickListener(this);
        commitBtn = (TextView)findActivityView(this,R.id.commitBtn);
        commitBtn.setOnClickListener(this);

        // payCallback is an inner object of this instance; onDestroy calls
        // PayManager.checkCallback after teardown.
        PayManager.setCallback(payCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading dialog is dismissed on any result, before the request code is looked at.
        if(null != loadingDialog)loadingDialog.dismiss();
        switch (requestCode){
            case 304:{
                // 304 is the request code passed to startAddressForResult in onClick; the address
                // screen must also return 304 as result code, with a ShippingAddrInfo under
                // "obj_shipping_Addr".
                if (resultCode == 304){
                    // A null Intent or missing extras leave the current address unchanged.
                    Bundle b = (data != null) ? data.getExtras() : null;
                    if(null != b){
                        ShippingAddrInfo address = (ShippingAddrInfo) b.getSerializable("obj_shipping_Addr");
                        fillAddress(address);
                    }
                }
                break ;
            }
            default:break ;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftBtnIb:
                finish();
                ActivityTransitions.slideBackward(this);
                break;
            case R.id.commitBtn:
                if(!validateOrder()){
                    return ;
                }
                // A null brandInfo means that, after validation passes, nothing is sent.
                if(null != brandInfo){
                    List<BrandInfo> brandList = brandInfo.getBrandList(null);
                    List<GoodsInfo> allGoodsList = new ArrayList<GoodsInfo>();
                    if(null != brandList && !brandList.isEmpty()){
                        // Collects the goods of every brand into one list; the local goodsList
                        // here is each brand's list and hides the field.
                        for (BrandInfo info : brandList){
                            List<GoodsInfo>  goodsList =  info.goodsList;
                            allGoodsList.addAll(goodsList);
                        }
                    }
                    // Each request entry keeps only goodsId and goodsNum, e.g. two brands holding
                    // 2 and 1 goods give three id and quantity entries in goodsJson.
                    List<GoodsInfo> reqGoodsList = new ArrayList<GoodsInfo>();
                    for (GoodsInfo goodsInfo: allGoodsList){
                        reqGoodsList.add(new GoodsInfo( goodsInfo.goodsId, goodsInfo.goodsNum));
                    }
                    String goodsJson = JSONArray.toJSONString(reqGoodsList, true);
                    if ("1".equals(payType) ){
                        if(null != loadingDialog)loadingDialog.show();
                        // orderId is passed as both the first and the last argument, and
                        // brandInfo.totalNum goes in as the quantity total.
                        PayManager.getInstance().payWithAlipay(OrderSubmitActivity.this, orderId,
                                brandInfo.totalNum ,  addrId ,  receiverName ,  mobile , address, goodsJson, payType,orderId);

                    }else if("2".equals(payType)){
                        if(null != loadingDialog)loadingDialog.show();
                        PayManager.getInstance().payWithWxPay(OrderSubmitActivity.this,orderId ,
                                brandInfo.totalNum ,  addrId ,  receiverName ,  mobile , address, goodsJson, payType,orderId);
                    }
                }
                break ;
            case R.id.addrPanelRl:
                // Opens the address list in selection mode, and its result comes back in
                // onActivityResult under code 304.
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_address_select", true);
                NavigatorCompat.startAddressForResult(this, 304 , bundle);
                break ;
            case R.id.alipayBtn:
                // The two buttons' selected states stay exclusive and always match payType.
                alipayBtn.setSelected(true);
                wxpayBtn.setSelected(false);
                payType = "1" ;
                break ;
            case R.id.wxpayBtn:
                alipayBtn.setSelected(false);
                wxpayBtn.setSelected(true);
                payType = "2" ;
                break ;
            default:
                break ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initFields reads the intent, onReload binds the views, and
        // showOrderInfo fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_cart_order_submit_activity);
        initFields();
        onReload();
        showOrderInfo();
    }

    @Override
    public void onDateResult(int tag, int rcode, String rmessage, ResultHolder resultHolder) {
        super.onDateResult(tag, rcode, rmessage, resultHolder);
        // The dialog is dismissed for every tag, not only payRequestCode.
        if(null != loadingDialog)loadingDialog.dismiss();
        switch (tag) {
            // orderId is renewed for every payRequestCode result before rcode is checked; an
            // unavailable rcode shows rmessage, otherwise control falls through to default and
            // does nothing more.
            case payRequestCode:{
            	orderId = IdUtil.generateId() ;
                if (!BaseModel.isAvailable(rcode)) {
                    ToastUtils.show(rmessage);
                    return ;
                }
            }
            default:
                break;
        }
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		PayManager.checkCallback() ;
	}
    
    @Override
    protected void onStart() {
    	super.onStart() ;
    }
    
    @Override
    protected void onResume() {
    	super.onResume() ;
    	// The name is the package name directly followed by "OrderSubmitActivity", with no dot:
    	// "com.garsaren.client.modules.shopcartOrderSubmitActivity".
    	ActivityTracker.trackActivityEvent(this,getClass().getPackage().getName()+"OrderSubmitActivity" );
    }
    
    @Override
    protected void onPause() {
    	super.onPause() ;
    	// Uses the same name string as onResume, reported through trackActivityPage.
    	ActivityTracker.trackActivityPage(this,getClass().getPackage().getName()+"OrderSubmitActivity" );
    }

    private void placeholder(Activity actitivy, String victimTyp,  String brandId , String modelNo , String deviceId){
    }

    /*--------品牌列表适配器-----------*/
    public class BrandListAdapter extends BaseListAdapter<BrandInfo> implements ICtmBaseAdapter {

        private LayoutInflater inflater;
        /**
         * Held by reference, so clear empties the caller's list itself.
         */
        private List<BrandInfo> brandList;
        /**
         * Cached by setBrandList and reset by clear; getCount returns it without reading the list.
         */
        private int count = 0;
        private ImageOptions imageOptions;
        private Context context;

        public BrandListAdapter(Context context) {
            super();
            this.context = context;
            imageOptions = new ImageOptions.Builder()
                    .setCacheInMemory(true)
                    .setCacheOnDisc(true)
                    .setErrorResId(R.drawable.ic_good_default)
                    .setLoadingResId(R.drawable.ic_good_default)
                    .build();

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setBrandList(List<BrandInfo> brandList) {
            this.brandList = brandList;
            count = (brandList != null) ? brandList.size() : 0;
            notifyDataSetChanged();
        }

        /**
         * Empties the list object in place, so anyone else holding it sees it empty; count drops
         * to 0 even when the list is null.
         */
        @Override
        public void clear() {
            if (brandList != null) {
                brandList.clear();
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
            return (brandList != null && !brandList.isEmpty()) ? brandList
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.shop_cart_submit_brand_list_item,
                        parent, false);
            }
            // Uses the same guard as getItem: a null or empty list leaves the row unbound.
            BrandInfo info = (brandList != null && !brandList.isEmpty()) ? brandList
                    .get(position) : null;
            if (info != null) {
                TextView titleTextView = (TextView) ViewHolder.findViewCached(convertView, R.id.branTitleIv);
                titleTextView.setText(info.title);
                // A new GoodsListAdapter is built on every bind, recycled rows included, and given
                // this brand's goods for the nested list.
                GoodsListAdapter adapter = new GoodsListAdapter(OrderSubmitActivity.this);
                CtmFillListView fillListView = (CtmFillListView)ViewHolder.findViewCached(convertView, R.id.goodsListFv);
                fillListView.setAdapter(adapter);
                List<GoodsInfo> goodsList =info.goodsList;
                adapter.setGoodsList(goodsList);
            }
            return convertView;
        }
    }


    /*--------商品加载适配器-----------*/
    public class GoodsListAdapter extends BaseListAdapter<GoodsInfo> implements ICtmBaseAdapter{
        private LayoutInflater inflater;
        private List<GoodsInfo> goodsList;
        private List<GoodsInfo> goodsBuffer = new ArrayList<GoodsInfo>() ;
        private ShopCartMainFgt.GoodsSelectionListener selectionListener ;
        private int count = 0;
        private ImageOptions imageOptions ;

        private Context context;
        public GoodsListAdapter(Context context) {
            this.context = context;
            imageOptions = new ImageOptions.Builder()
                    .setCacheInMemory(true)
                    .setCacheOnDisc(true)
                    .setErrorResId(R.drawable.ic_good_default)
                    .setLoadingResId(R.drawable.ic_good_default)
                    .build();

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The count is cached from the size here only, so items later added to the same list are
         * not counted until this is called again.
         */
        public void setGoodsList(List<GoodsInfo> data) {
            goodsList = data;
            count = (data != null) ? data.size() : 0;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return (goodsList != null && !goodsList.isEmpty()) ? goodsList
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.shop_cart_submit_goods_list_item,
                        parent, false);
            }
            // A null or empty list leaves the row as it was inflated or last bound.
            GoodsInfo info = (goodsList != null && !goodsList.isEmpty()) ? goodsList
                    .get(position) : null;
            if (info != null) {
                String imgUrl = info.imgUrl;
                // Both branches set the image, so a recycled row never keeps an earlier goods
                // picture.
                if (!StringUtils.isEmpty(imgUrl))
                {
                    ImageView imageView = (ImageView) ViewHolder.findViewCached(convertView, R.id.gimgIv);
                    ImageManager2.displayImage(imgUrl, imageView, imageOptions);
                } else {
                    ((ImageView) ViewHolder.findViewCached(convertView, R.id.gimgIv)).setImageResource(R.drawable.ic_good_default);
                }
                TextView titleTextView = (TextView) ViewHolder.findViewCached(convertView, R.id.titleTv);
                titleTextView.setText(info.goodsName);
                TextView goodsModelTv = (TextView) ViewHolder.findViewCached(convertView, R.id.goodsModelTv);
                // The color and size template comes from the outer activity's resources, filled
                // with goodsColor then goodsSize.
                String colorSize = String.format(OrderSubmitActivity.this.getString(R.string.goods_item_color_and_size), info.goodsColor, info.goodsSize);
                goodsModelTv.setText(colorSize);
                TextView moneyTv = (TextView) ViewHolder.findViewCached(convertView, R.id.moneyTv);
                moneyTv.setText("\u00A5"+ StringUtils.formatPrice( info.price));
                TextView goodsNumTv = (TextView)ViewHolder.findViewCached(convertView, R.id.goodsNumTv);
                // The quantity shows as "x" plus goodsNum, e.g. 2 becomes "x2".
                goodsNumTv.setText("x"+String.valueOf(info.goodsNum));
            }
            return convertView;
        }

    }


}
