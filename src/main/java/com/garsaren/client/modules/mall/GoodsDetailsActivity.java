/*
 * Shows one goods item's detail page and lets a logged-in user pick a colour and size, then add
 * that variant to the cart or buy it at once. onCreate builds the views through onReload, and each
 * onStart requests the goods detail. That result fills the banner, the texts and the description
 * images, then requests the model (colour and size) data, whose result preselects the first
 * variant with stock. The choice lives in the activity fields selectedColor, selectedSize and
 * selectedGoodsId, which the model result, the popup's SpecificationAdapter buttons and the
 * popup's confirm buttons all read or write. Server replies arrive in onDateResult and are told
 * apart by the REQ_* tags.
 */
package com.garsaren.client.modules.mall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garsaren.client.Navigator;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BrandInfo;
import com.garsaren.client.api.model.GoodsInfo;
import com.garsaren.client.api.model.GoodsModelInfo;
import com.garsaren.client.api.model.MyListInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.CtmFillListView;
import com.garsaren.client.custom.CtmNoScrollGridView;
import com.garsaren.client.custom.loadstatus.BaseErrorView;
import com.garsaren.client.custom.loadstatus.LoadStatusContainer;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.client.modules.common.view.ICtmBaseAdapter;
import com.garsaren.client.modules.common.view.ViewPagerSupportNestLayout;
import com.garsaren.client.modules.common.view.banner.DocIndicator;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.lib.custom.CtmPopWindow;
import com.garsaren.lib.image.ImageManager2;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.ScreenUtil;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailsActivity extends BaseActivity {

    /**
     * Shows the goods detail images, one per row, through descAdapter.
     */
    private CtmFillListView descListView;

    /**
     * contentView is inflated from mall_goods_details and placed inside loadStatusContainer;
     * rootLayout is the anchor the spec popup is shown against.
     */
    private View contentView, rootContainer, rootLayout;

    private ScrollView scrollView;

    private LayoutInflater inflater;

    private LoadStatusContainer loadStatusContainer;

    private ArrayList<View> bannerViews = new ArrayList<View>();

    /*商品名称信息*/
    private TextView goodsTitleTv;

    /*商品价格信息*/
    private TextView priceTv;

    private TextView deliveryFeeTv;

    private TextView saleNumTv;

    /*商品详情*/
    private TextView brandNameTv;

    private TextView goodsNameTv;

    private TextView categoryNameTv;

    private TextView originTv;

    /*add to shopping cart */
    private TextView addToCartBtn;

    private Button new2PayBtn;

    /**
     * Read from the launching intent's "goods_id" extra; it stays null when the intent has no
     * extras and is sent as is to queryGoodsById.
     */
    private String goodsId;

    /**
     * The current variant choice. The model result seeds all three with the first variant in
     * stock, colour and size buttons overwrite selectedColor and selectedSize, findStock sets
     * selectedGoodsId to the matching goods id or to "", and the confirm buttons send
     * selectedGoodsId.
     */
    private String selectedColor, selectedSize, selectedGoodsId;

    /**
     * Last goods detail result; the model result writes the preselected variant's id, colour, size
     * and count into it, and onClick reads an empty goodsId as "nothing in stock".
     */
    private GoodsInfo goodsInfo;

    /**
     * Stays null until the model reply arrives; while it is null, taps on the buy controls request
     * the models again instead of opening the popup.
     */
    private GoodsModelInfo goodsModelInfo;

    /**
     * Holds the one-item list built for the last buy-now submission, so the REQ_SUBMIT_ORDER reply
     * can pass the same list on to the order screen.
     */
    private MyListInfo<GoodsInfo> cartGoodsList = new MyListInfo<>();

    /**
     * Also used by BannerPagerAdapter, which has no options of its own; ic_good_default is shown
     * while an image loads and when it fails.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true)
            .setErrorResId(R.drawable.ic_good_default).setLoadingResId(R.drawable.ic_good_default).build();

    /**
     * Created in onCreate after onReload; message 106 scrolls the page back to the top.
     */
    private Handler handler;

    /**
     * Sent with every submitOrder call; replaced with a fresh IdUtil value each time the popup
     * opens and after a failed submit, so a retry after a failure carries a new token.
     */
    private String requestToken = IdUtil.generate();

    /*轮播图*/
    private ViewPagerSupportNestLayout bannerContainer;

    private ViewPager goodsImgPager;

    private BannerPagerAdapter bannerAdapter;

    private DescImageAdapter descAdapter;

    /**
     * Rebuilt each time the popup opens and keyed by modelType: the 101 adapter drives
     * selectedColor and the 102 adapter drives selectedSize.
     */
    private Map<Integer, SpecificationAdapter> specAdapters;

    private DocIndicator imgIndicator;

    private TextView imgIndexTv;

    private View buyModelLayout;

    private TextView buyInfoTv;

    /**
     * Tags passed with each request and switched on in onDateResult to route the reply.
     */
    private final int REQ_GOODS_DETAIL = 101;

    private final int REQ_MODEL_INFO = 102;

    private final int REQ_ADD_CART = 103;

    private final int REQ_SUBMIT_ORDER = 104;

    /**
     * Set to 1 here and again on every model reply, and changed nowhere else, so each cart add or
     * order sends a quantity of 1.
     */
    private int buyQuantity = 1;

    private int specIndex = 0;

    /**
     * Fills the header and detail texts, then the banner and description images when goodsBaseInfo
     * is present; a null goodsInfo skips all filling but still schedules the scroll to the top.
     */
    private void showGoodsInfo(GoodsInfo goodsInfo) {
        List<String> ids, descImgs;
        if (goodsInfo != null) {
            goodsTitleTv.setText(goodsInfo.goodsName);

            priceTv.setText("¥" + StringUtils.formatMoney(goodsInfo.price));

            deliveryFeeTv.setText("配送费¥" + StringUtils.formatMoney(goodsInfo.deliverFee));

            String tempSaleNumTip = getString(R.string.goods_mouth_sale_num);
            // The format string resource receives mouthSale and feeUnit as its two arguments, in
            // that order.
            saleNumTv.setText(String.format(tempSaleNumTip, goodsInfo.mouthSale, goodsInfo.feeUnit));
            brandNameTv.setText("品牌名称：" + goodsInfo.goodsTypeLeve1Name);

            goodsNameTv.setText("商品名称：" + goodsInfo.goodsName);

            categoryNameTv.setText("分类名称：" + goodsInfo.goodsTypeLeve2Name);

            originTv.setText("产        地：" + goodsInfo.madeAddress);

            GoodsInfo base = goodsInfo.goodsBaseInfo;
            if (base != null) {
                ids = new ArrayList<String>();
                descImgs = base.goodsImgList;
                // A new adapter is built per result. Its count is at least 1, so no images gives
                // "1/1", and four images give "1/4" with an indicator total of 4.
                bannerAdapter = new BannerPagerAdapter(this, descImgs);
                goodsImgPager.setAdapter(bannerAdapter);

                int count = bannerAdapter.getCount();
                imgIndexTv.setText("1/" + count);
                imgIndicator.setTotal(count);

                // descImgs is reused here for the goodsDetail list, which feeds the description
                // rows rather than the banner.
                descImgs = base.goodsDetail;
                descAdapter.setUrls(descImgs);
            }
        }
        // scroll back to the top once the content has been laid out
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Goes through the handler from initHandler, which must already exist; onCreate
                // creates it before onStart sends the first request.
                handler.sendEmptyMessage(106);
            }
        }, 300);
    }

    /**
     * Asks for every variant of the given main goods id; the reply is handled under
     * REQ_MODEL_INFO.
     */
    private void requestModels(String goodsId) {
        ApiClient.getInstance().queryGoodsModel(REQ_MODEL_INFO, goodsId, this);
    }

    /**
     * Sends the user id and token from UserManager with the goods id and a string quantity;
     * whatever the status, the reply message is shown as a toast.
     */
    private void addToCart(String goodsId, String quantity) {
        ApiClient.getInstance().addToCart(REQ_ADD_CART, UserManager.getInstance().getUserId(),
                UserManager.getInstance().getToken(), goodsId, quantity, this);
    }

    /**
     * Keeps the "n/total" label and the dot indicator in step with the banner page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            int count = bannerAdapter.getCount();
            if (count > 0) {
                // Evaluated left to right, so position + 1 is integer addition before the string
                // join: position 2 of 5 gives "3/5".
                imgIndexTv.setText(position + 1 + "/" + count);
            } else {
                imgIndexTv.setText("1/1");
            }
            // The modulo keeps the indicator index below its total, which showGoodsInfo sets to
            // the adapter's count.
            imgIndicator.setCurrent(position % imgIndicator.getTotal());

        }
    };

    private ViewPager.OnPageChangeListener emptyPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {

        }
    };

    /**
     * Receives the stock of the selected size each time a size button is drawn; showSpecPopup
     * passes null, so the popup gets no callbacks.
     */
    public interface StockListener {
        void onStockChecked(int stock);
    }

    /**
     * Uses only the adapter map: it turns on showEnabled for the size adapter (key 102), whose
     * redraw then disables sizes that have no stock in the newly chosen colour.
     */
    private void markSelected(String color, Map<Integer, SpecificationAdapter> adapters) {
        SpecificationAdapter adapter = adapters.get(102);
        if (adapter != null) {
            adapter.setShowEnabled(true);
        }
    }

    /**
     * One list row per model group, with the group title and a grid of its values.
     */
    public class ModelGroupAdapter extends BaseListAdapter<GoodsModelInfo> implements ICtmBaseAdapter {

        private Context context;

        private int count = 0;

        private List<GoodsModelInfo> modelList;

        private LayoutInflater inflater;

        /**
         * The same map the activity builds; each row fetches its group's adapter by modelType.
         */
        private Map<Integer, SpecificationAdapter> specAdapters;

        private ImageOptions imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true)
                .setErrorResId(R.drawable.ic_good_default).setLoadingResId(R.drawable.ic_good_default).build();

        public ModelGroupAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns null for a null or empty list; otherwise it indexes the list directly.
         */
        public GoodsModelInfo getModelAt(int position) {
            return modelList != null && !modelList.isEmpty() ? modelList.get(position) : null;
        }

        public void setModels(List<GoodsModelInfo> list, Map<Integer, SpecificationAdapter> adapters) {
            this.modelList = list;
            this.count = list != null ? list.size() : 0;
            this.specAdapters = adapters;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getModelAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mall_specifications_span_gridview, parent, false);
            }

            GoodsModelInfo model = getModelAt(position);
            if (model != null) {
                TextView titleTv = ViewHolder.findViewCached(convertView, R.id.titleTv);
                titleTv.setText(model.modelTitle);

                CtmNoScrollGridView gridView = ViewHolder.findViewCached(convertView, R.id.gridView);

                // Each rebind reloads the group's adapter with the group's values through
                // setSpecs, which also turns showEnabled back off.
                SpecificationAdapter adapter = specAdapters.get(model.modelType);
                adapter.setSpecs(model.modellist, specAdapters);

                gridView.setAdapter(adapter);
                gridView.setHorizontalSpacing(20);
                gridView.setVerticalSpacing(10);
                gridView.setVerticalScrollBarEnabled(true);
                gridView.setFocusableInTouchMode(true);
                // Returning true consumes the touch events that reach the grid's own handling, so
                // the grid does not scroll or select inside the list; the buttons in it still
                // handle their own clicks.
                gridView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Renders one button per value of a model group. Type 101 buttons select the colour and type
     * 102 buttons select the size, checking stock against the chosen colour.
     */
    public class SpecificationAdapter extends BaseListAdapter<String> implements ICtmBaseAdapter {

        private Context context;

        private int count = 0;

        private List<String> specList;

        private GoodsModelInfo modelInfo;

        /**
         * When true, size buttons with no stock are disabled and a selected size with no stock is
         * cleared; markSelected turns it on, while setSpecs and each button click turn it off.
         */
        private boolean showEnabled = false;

        /**
         * Adapters of all groups, so a colour click can reach the size adapter through
         * markSelected.
         */
        private Map<Integer, SpecificationAdapter> groupAdapters;

        private LayoutInflater inflater;

        private StockListener listener;

        private int unusedCount;

        private ImageOptions imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true)
                .setErrorResId(R.drawable.ic_good_default).setLoadingResId(R.drawable.ic_good_default).build();

        public SpecificationAdapter(Context context, GoodsModelInfo modelInfo, StockListener listener) {
            this.context = context;
            this.modelInfo = modelInfo;
            this.listener = listener;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns the stock of the goods matching the selected color and the given size,
         * optionally remembering its id as the selected goods.
         */
        private int findStock(boolean updateSelection, String size) {
            // Only type 102 reads modelMap, keyed by size; for other types models stays null and
            // the method returns 0. Example: "M" maps to red/M with stock "5" and blue/M with
            // stock "0"; with selectedColor "red", this returns 5 and, when asked, stores red/M's
            // goodsId.
            if (modelInfo != null) {
                Map<String, List<GoodsInfo>> modelMap = modelInfo.modelMap;
                List<GoodsInfo> models = null;
                switch (modelInfo.modelType) {
                    case 102:
                        models = modelMap.get(size);
                        break;
                    default:
                        break;
                }
                String checkColor = selectedColor;
                if (models != null && !models.isEmpty()) {
                    boolean colorChecked, sizeChecked;
                    for (GoodsInfo each : models) {
                        // Each goods needs a non-null goodsColor and goodsSize; a null
                        // selectedColor simply matches nothing.
                        colorChecked = each.goodsColor.equals(checkColor);
                        sizeChecked = each.goodsSize.equals(size);
                        if (colorChecked && sizeChecked) {
                            if (updateSelection) {
                                selectedGoodsId = each.goodsId;
                            }
                            return StringUtils.toInt(each.goodsStock);
                        }
                    }
                    // No colour and size match clears the choice to "", so a later confirm does
                    // not send the previous variant's id.
                    if (updateSelection) {
                        selectedGoodsId = "";
                    }
                    return 0;
                }
            }
            // Reached when there is no model, the type is not 102, or the size has no goods; the
            // choice is cleared the same way.
            if (updateSelection) {
                selectedGoodsId = "";
            }
            return 0;
        }

        public GoodsModelInfo getModel() {
            return modelInfo;
        }

        public String getSpec(int position) {
            return specList != null && !specList.isEmpty() ? specList.get(position) : null;
        }

        /**
         * Called on every row rebind; it resets showEnabled, so filtering by stock lasts only
         * until the next rebind or click.
         */
        public void setSpecs(List<String> specs, Map<Integer, SpecificationAdapter> adapters) {
            this.showEnabled = false;
            this.specList = specs;
            this.count = specs != null ? specs.size() : 0;
            this.groupAdapters = adapters;
            notifyDataSetChanged();
        }

        public void setShowEnabled(boolean showEnabled) {
            this.showEnabled = showEnabled;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getSpec(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mall_specifications_span_gridview_item, parent, false);
            }

            String text = specList != null && !specList.isEmpty() ? specList.get(position) : null;
            if (text != null) {
                final Button button = ViewHolder.findViewCached(convertView, R.id.titleTv);
                button.setText(text);

                int count;
                String selected = "";
                // Colour rows only highlight the current colour; size rows also look up stock and
                // may change the selected goods.
                switch (modelInfo.modelType) {
                    case 101:
                        selected = selectedColor;
                        break;
                    case 102:
                        selected = selectedSize;
                        if (text.equals(selected)) {
                            // Only the button for the selected size updates selectedGoodsId, so
                            // drawing that button decides which goods the confirm buttons send.
                            count = findStock(true, text);
                        } else {
                            count = findStock(false, text);
                        }
                        // Example: with colour "blue" and size "L" at stock 0, the L button is
                        // disabled, and if L was the selected size, selectedSize is cleared to "".
                        if (showEnabled) {
                            if (count > 0) {
                                button.setEnabled(true);
                            } else {
                                selectedSize = "";
                                button.setSelected(false);
                                button.setEnabled(false);
                            }
                        }
                        // Reports the selected size's stock from that size's button, or 0 from
                        // every button while no size is selected.
                        if (listener != null) {
                            if (!StringUtils.isEmpty(selected)) {
                                if (text.equals(selected)) {
                                    listener.onStockChecked(count);
                                }
                            } else {
                                listener.onStockChecked(0);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // For types other than 101 and 102, selected stays "" and no button is
                // highlighted.
                if (text.equals(selected)) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (modelInfo.modelType) {
                            case 101:
                                selectedColor = text;
                                markSelected(text, groupAdapters);
                                break;
                            case 102:
                                selectedSize = text;
                                break;
                            default:
                                break;
                        }
                        // Redraws this adapter so the new choice is highlighted; for a colour
                        // click this comes after markSelected has already made the size adapter
                        // filter by stock.
                        setShowEnabled(false);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Opens a full-screen choice panel over the page, with one row per model group, and sends the
     * chosen goods to the cart or straight to an order.
     */
    private void showSpecPopup(boolean openColor, final GoodsModelInfo model) {
        // A new token per opening; the null check follows, so a failed opening still replaces the
        // token.
        requestToken = IdUtil.generate();
        if (model == null) {
            ToastUtils.show("网络出问题啦！");
            return;
        }
        View child = LayoutInflater.from(this).inflate(R.layout.mall_specifications_pan, null);
        final CtmPopWindow popWindow = new CtmPopWindow(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        popWindow.addPopBodyView(child, lp);
        popWindow.setLayoutParams(lp);
        popWindow.setWindowLayoutMode(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popWindow.setAnimationStyle(R.style.AnimationDialogIphone);
        // Full-screen popup anchored to the bottom of rootLayout; the cancel button closes it, and
        // so do the two confirm buttons.
        popWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

        ImageView iv = findChildView(child, R.id.cancelBtn);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        // One row per model group (colour, size), each with a SpecificationAdapter of its values.
        List<GoodsModelInfo> groups = model.getModelArrayList();
        // A fresh map per opening; if two groups share a modelType, the later adapter replaces the
        // earlier one and both rows use it.
        specAdapters = new HashMap<Integer, SpecificationAdapter>();
        for (GoodsModelInfo group : groups) {
            specAdapters.put(group.modelType, new SpecificationAdapter(this, group, null));
        }
        ModelGroupAdapter groupAdapter = new ModelGroupAdapter(this);
        groupAdapter.setModels(groups, specAdapters);
        ((ListView) findChildView(child, R.id.customerNoListView)).setAdapter(groupAdapter);

        // The chosen goods goes to the cart, or is bought at once as a one-item order.
        View.OnClickListener confirmListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                if (v.getId() == R.id.add2ShopCartBtn) {
                    // Sends whatever selectedGoodsId holds when the button is pressed, which may
                    // be "" if no matching variant has stock.
                    addToCart(selectedGoodsId, buyQuantity + "");
                } else {
                    // Buy-now builds a one-item list kept in cartGoodsList and serialises it with
                    // fastjson's pretty-format flag set.
                    cartGoodsList = wrapGoods(new GoodsInfo(selectedGoodsId, buyQuantity));
                    submitOrder(JSONArray.toJSONString(cartGoodsList, true));
                }
            }
        };
        // The panel's own confirm buttons share ids with the page's bottom buttons; they are
        // looked up inside the inflated panel, made visible and given the shared listener.
        for (int id : new int[]{R.id.add2ShopCartBtn, R.id.new2PayBtn}) {
            View btn = findChildView(child, id);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(confirmListener);
        }
    }

    /**
     * Lists the goods detail image URLs, one image per row.
     */
    public class DescImageAdapter extends BaseListAdapter<String> implements ICtmBaseAdapter {

        private Context context;

        private int count = 0;

        private List<String> urls;

        private LayoutInflater inflater;

        private ImageOptions imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true)
                .setErrorResId(R.drawable.ic_good_default).setLoadingResId(R.drawable.ic_good_default).build();

        public DescImageAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null list gives zero rows.
         */
        public void setUrls(List<String> urls) {
            this.urls = urls;
            this.count = urls != null ? urls.size() : 0;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return urls != null && !urls.isEmpty() ? urls.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mall_goods_details_graphic_item, parent, false);
            }
            String url = urls != null && !urls.isEmpty() ? urls.get(position) : null;
            // A row whose URL is empty is still inflated, but no image is loaded into it.
            if (!StringUtils.isEmpty(url)) {
                ImageView iv = ViewHolder.findViewCached(convertView, R.id.graphicImgIv);
                ImageManager2.displayImage(url, iv, imageOptions);
            }
            return convertView;
        }

    }

    /**
     * Banner pages backed by one ImageView per page, created up front and reused whenever a page
     * is instantiated again.
     */
    public class BannerPagerAdapter extends PagerAdapter {

        private Activity activity;

        private List<ImageView> views = new ArrayList<ImageView>();

        private int count = 1;

        private List<String> urls;

        public BannerPagerAdapter(Activity activity, List<String> urls) {
            this.activity = activity;
            this.urls = urls;
            // A null or empty URL list still yields one page, which shows only the default image.
            count = urls != null && !urls.isEmpty() ? urls.size() : 1;
            for (int i = 0; i < count; i++) {
                views.add(new ImageView(activity));
            }
        }

        /**
         * Removes the same pre-created view; it stays in views, so the page can be added again
         * later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(final View container, final int position) {
            String iconUrl;
            // Each page is reset to img_ic_default first; the remote load replaces it only when
            // the URL is non-empty.
            ImageView iv = views.get(position);
            iv.setImageResource(R.drawable.img_ic_default);
            if (iv != null) {
                // Any exception from loading or adding the view is printed, and the view is
                // returned anyway.
                try {
                    if (urls != null && !urls.isEmpty()) {
                        iconUrl = urls.get(position);
                        if (!StringUtils.isEmpty(iconUrl)) {
                            ImageManager2.displayImage(iconUrl, iv, imageOptions);
                        }
                    }
                    ((ViewPager) container).addView(iv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return iv;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page object is the ImageView itself, so identity decides the match.
            return arg0 == arg1;
        }
    }

    /**
     * A null goods yields an empty list rather than null.
     */
    private MyListInfo<GoodsInfo> wrapGoods(GoodsInfo goodsInfo) {
        MyListInfo<GoodsInfo> list = new MyListInfo<GoodsInfo>();
        if (goodsInfo != null) {
            list.add(goodsInfo);
        }
        return list;
    }

    private void initFields() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goodsId = bundle.getString("goods_id");
        }
    }

    /**
     * Message 106 is the delayed request from showGoodsInfo to scroll the page to the top.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 106:
                        scrollView.scrollTo(0, 0);
                        break;
                }
            }
        };
    }

    /**
     * Order matters here: onReload looks up loadStatusContainer, which exists only after
     * setContentView, and the handler must exist before onStart's request can be answered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SqMainReceiver.addListener(this);

        MyReceiver.addListener(this);

        setContentView(R.layout.container_load_view);

        initFields();
        onReload();
        initHandler();
    }

    @Override
    public void onDateResult(int tag, int status, String msg, ResultHolder holder) {
        super.onDateResult(tag, status, msg, holder);
        // Dismissed on every reply, including replies for which the dialog was never shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (tag) {
            case REQ_GOODS_DETAIL:
                if (BaseModel.isAvailable(status)) {
                    GoodsInfo info = (GoodsInfo) holder.getValue();
                    goodsInfo = info;
                    if (goodsInfo != null) {
                        showGoodsInfo(goodsInfo);
                        // Models are requested by mainGoodsId, not by the shown goodsId, so every
                        // variant of the main goods comes back.
                        requestModels(info.mainGoodsId);
                    }
                } else {
                    ToastUtils.show(msg);
                }
                break;
            case REQ_MODEL_INFO:
                if (BaseModel.isAvailable(status)) {
                    goodsModelInfo = (GoodsModelInfo) holder.getValue();
                    if (goodsModelInfo != null) {
                        String firstGoodsId = "";
                        String color = "", size = "";
                        // mapColor lists goods by colour, and colors gives the order in which
                        // colours are tried.
                        Map<String, List<GoodsInfo>> modelMap = goodsModelInfo.mapColor;
                        List<String> colors = goodsModelInfo.colors;
                        if (colors != null && !colors.isEmpty()) {
                            // Takes the first goods with stock above 0, going through colours in
                            // order. Example: if red's goods all have stock "0" and blue's are L
                            // with "0" and M with "3", the result is blue, M and M's goodsId; with
                            // no stock anywhere, all three stay "".
                            colorLoop:
                            for (String eColor : colors) {
                                List<GoodsInfo> goods = modelMap.get(eColor);
                                for (GoodsInfo info1 : goods) {
                                    int quantity = StringUtils.toInt(info1.goodsStock);
                                    if (quantity > 0) {
                                        firstGoodsId = info1.goodsId;
                                        color = info1.goodsColor;
                                        size = info1.goodsSize;
                                        break colorLoop;
                                    }
                                }
                            }
                        }

                        if (StringUtils.isEmpty(firstGoodsId)) {

                        }
                        selectedGoodsId = firstGoodsId;
                        selectedColor = color;
                        selectedSize = size;
                        buyQuantity = 1;
                        // Writes the preselected variant into goodsInfo; an empty goodsId here
                        // later makes onClick show the out-of-stock toast instead of the popup.
                        goodsInfo.goodsId = firstGoodsId;
                        goodsInfo.goodsNum = 1;
                        goodsInfo.goodsColor = color;
                        goodsInfo.goodsSize = size;
                        // Example: colour "red", size "L" and feeUnit "pcs" give "red L 1pcs".
                        String spec = color + " " + size + " 1" + goodsInfo.feeUnit;
                        buyInfoTv.setText(spec);
                    }
                } else {
                    ToastUtils.show(msg);
                }
                break;
            case REQ_ADD_CART:
                if (BaseModel.isAvailable(status)) {

                }
                // The server message is shown whether or not adding succeeded.
                ToastUtils.show(msg);
                break;
            case REQ_SUBMIT_ORDER:
                if (BaseModel.isAvailable(status)) {
                    // On success the order screen receives the server's BrandInfo and the same
                    // one-item list that was submitted.
                    BrandInfo brandInfo = (BrandInfo) holder.getValue();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cart_submit_info", brandInfo);
                    bundle.putSerializable("buy_googs_list", cartGoodsList);
                    bundle.putString("cart_type", "1");

                    Navigator.startOrderSubmit(this, bundle);
                } else {
                    requestToken = IdUtil.generate();

                    ToastUtils.show(msg);
                }
                break;
        }
    }

    private void loadGoodsDetail() {
        requestGoodsDetail();
    }

    private void requestGoodsDetail() {
        ApiClient.getInstance().queryGoodsById(REQ_GOODS_DETAIL, goodsId, "", this);
    }

    /**
     * The parameter carries the JSON list from the buy-now button; without a network, only a toast
     * is shown and nothing is sent, and otherwise the loading dialog stays up until onDateResult
     * dismisses it.
     */
    private void submitOrder(String quantity) {
        if (NetworkUtils.isAvailable()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            ApiClient.getInstance().submitOrder(REQ_SUBMIT_ORDER, UserManager.getInstance().getUserId(),
                    UserManager.getInstance().getToken(), quantity, "2", requestToken, this);
        } else {
            ToastUtils.show(R.string.error_net_unavailable);
        }
    }

    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setClickListener(this);
        setTitleText("商品详情");
        setLeftButtonImage(R.mipmap.btn_ic_back);
        setRightButtonImage(R.mipmap.ic_shipping_cart);

        contentView = LayoutInflater.from(this).inflate(R.layout.mall_goods_details, null);
        loadStatusContainer = findActivityView(this, R.id.loadStatusContainer);
        loadStatusContainer.addView(contentView);
        loadStatusContainer.showView();
        loadStatusContainer.setBtnClickListener(new BaseErrorView.OnErrorBtnClickListener() {
            @Override
            public void click(View view, String reason) {

            }
        });

        rootContainer = findActivityView(this, R.id.rootContainerRl);

        rootLayout = findChildView(contentView, R.id.rootRl);

        scrollView = findChildView(contentView, R.id.scrollView);
        int screenWidth = ScreenUtil.getScreenWidth(this);

        bannerContainer = findChildView(contentView, R.id.bannerContanier);
        // The banner is a square as wide as the screen: a 1080-pixel-wide screen gives 1080 by
        // 1080.
        bannerContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));

        goodsImgPager = findChildView(contentView, R.id.vp_goods_img);
        goodsImgPager.addOnPageChangeListener(pageChangeListener);

        imgIndexTv = findChildView(contentView, R.id.tv_img_index);
        imgIndexTv.setText("1/1");
        imgIndicator = findChildView(contentView, R.id.indicator);
        // Total stays 0 until showGoodsInfo sets it from the banner adapter.
        imgIndicator.setTotal(0);

        goodsTitleTv = findChildView(contentView, R.id.goodsTitleTv);

        priceTv = findChildView(contentView, R.id.priceTv);

        deliveryFeeTv = findChildView(contentView, R.id.deliveryMoneyTv);

        saleNumTv = findChildView(contentView, R.id.saleNumTv);

        /**
         * 品牌名称分类名称商品名称产地
         */

        brandNameTv = findChildView(contentView, R.id.dBrandNameTv);

        goodsNameTv = findChildView(contentView, R.id.dGoodsNameTv);

        categoryNameTv = findChildView(contentView, R.id.dCategoryNameTv);

        originTv = findChildView(contentView, R.id.dOriginTv);

        descAdapter = new DescImageAdapter(this);
        descListView = findChildView(contentView, R.id.descImgsLv);
        descListView.setAdapter(descAdapter);

        /*选择颜色尺码*/
        buyModelLayout = findChildView(contentView, R.id.buyGoodsModelInfoLl);
        // This layout and the two bottom buttons all go to the same branch of onClick.
        buyModelLayout.setOnClickListener(this);
        buyInfoTv = findChildView(contentView, R.id.buyInfoTv);

        /*bottom add to shopping cart */
        addToCartBtn = findChildView(contentView, R.id.add2ShopCartBtn);
        addToCartBtn.setOnClickListener(this);

        /*购买*/
        new2PayBtn = findChildView(contentView, R.id.new2PayBtn);
        new2PayBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtnIb:
            case R.id.leftTextTv:
                finish();
                ActivityTransitions.slideBackward(this);
                break;
            case R.id.rightBtnIb:
                if (UserManager.getInstance().isLoggedIn()) {
                    NavigatorCompat.startShopCart(this, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(this, 301, bundle);
                }
                break;
            case R.id.buyGoodsModelInfoLl:
            case R.id.add2ShopCartBtn:
            case R.id.new2PayBtn:
                if (!UserManager.getInstance().isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(this, 301, bundle);
                    break;
                }
                // With models loaded, an empty goodsInfo.goodsId means the model reply found no
                // variant with stock; without models, the request is sent again and the user must
                // tap once more.
                if (goodsModelInfo != null) {
                    if (goodsInfo != null && !StringUtils.isEmpty(goodsInfo.goodsId)) {
                        showSpecPopup(true, goodsModelInfo);
                    } else {
                        ToastUtils.show("库存不足！");
                    }
                } else {
                    if (goodsInfo != null) {
                        requestModels(goodsInfo.mainGoodsId);
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        // Runs each time the page becomes visible again, for example when returning from login, so
        // the detail and then the models reload and the choice resets to the first variant with
        // stock.
        super.onStart();
        loadGoodsDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No separator is added, so the page name reads
        // "com.garsaren.client.modules.mallGoodsDetailsActivity".
        ActivityTracker.trackActivityPage(this, this.getClass().getPackage().getName() + "GoodsDetailsActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The event name is built by the same concatenation as the page name in onPause.
        ActivityTracker.trackActivityEvent(this, this.getClass().getPackage().getName() + "GoodsDetailsActivity");
    }
}
