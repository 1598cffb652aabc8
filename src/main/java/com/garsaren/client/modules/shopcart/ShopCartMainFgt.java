/*
 * Shows the shopping cart as a list of brands, each with its own nested swipe list of goods, and
 * keeps a running total of the goods ticked for purchase. Loading starts in onCreateView, which
 * builds the screen through onReload; reloadCart then asks ApiClient for the cart, and
 * onDateResult posts the reply to messageHandler, which binds it through bindBrandInfo into
 * BrandAdapter. Each brand row builds a GoodsAdapter whose tick changes go up through
 * GoodsSelectionListener, so the row can update buyBrandList, and updateTotalPrice then rebuilds
 * buyGoodsList and the total text. Edit mode swaps the purchase boxes for delete boxes and gathers
 * the goods to delete in selectedGoodsMap. Every server reply comes back to onDateResult under the
 * request code it was sent with, except quantity updates, which go to callbacks inside each goods
 * row.
 */
package com.garsaren.client.modules.shopcart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garsaren.client.Navigator;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.HttpCodes;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BrandInfo;
import com.garsaren.client.api.model.GoodsInfo;
import com.garsaren.client.api.model.MyListInfo;
import com.garsaren.client.base.BaseFragment;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.loadstatus.BaseErrorView;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.custom.loadstatus.LoadStatusContainer;
import com.garsaren.client.custom.pulltorefresh.HSlidableListView;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshBase;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshFillSwipMenuListView;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshVScrollListView;
import com.garsaren.client.custom.swipmenulistview.SwipeMenu;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuCreator;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuItem;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuListView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.client.modules.common.view.ICtmBaseAdapter;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.client.util.DimensionUtils;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.image.ImageManager2;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.http.status.StatusCodes;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class ShopCartMainFgt extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<HSlidableListView> {
    
    /**
     * Request codes given to ApiClient and matched in onDateResult's switch. The two quantity
     * codes are sent with per-row IBase callbacks, so their replies never reach that switch.
     */
    private final int reqCartList = 101;
    private final int reqUpdateGoodsNum = 102;
    private final int reqUpdateGoodsNumStock = 103;
    private final int reqRemoveGoods = 104;
    private final int reqClearCart = 105;
    private final int reqSubmitOrder = 106;
    private final int reqDeleteGoods = 107;
    /**
     * Outside listener that receives every view passed to onClick, after the fragment's own case
     * has run. It is set through setRightClickListener.
     */
    private View.OnClickListener rightClickListener;
    /**
     * Argument keys written by newInstance and read back in onCreate into paramOne and paramTwo.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Activity hostActivity;
    private String paramOne;
    private String paramTwo;
    private View rootView;
    private View titleView;
    private LoadStatusContainer loadStatusContainer;
    private View contentView;
    private InnerLoadingView innerLoadingView;
    /**
     * Receives the cart reply that onDateResult packs into a Message and binds it with
     * bindBrandInfo. It is created in initHandler, which onCreateView calls after onReload.
     */
    private Handler messageHandler;
    private PullToRefreshVScrollListView refreshListView;
    private BrandAdapter brandAdapter;
    private TextView totalPriceTv;
    private Button submitOrderBtn;
    /** 请求ID */
    private String requestId = IdUtil.generateId();
    /** 选中的商品 -- 品牌信息 */
    private MyListInfo<BrandInfo> buyBrandList = new MyListInfo<BrandInfo>();
    /** 选中的商品 -- 商品信息 */
    private MyListInfo<GoodsInfo> buyGoodsList = new MyListInfo<GoodsInfo>();
    /** 所有选中的商品 */
    private List<String> selectedGoodsIds = new ArrayList<String>();
    /**
     * Goods ticked for deletion in edit mode, keyed by goodsId, so ticking the same goods twice
     * keeps a single entry. updateSelectedGoods compares its size with allGoodsList to set
     * delAllSelectedBtn, and delGoodsConfirmBtn joins its keys into the id list sent to the
     * server.
     */
    private Map<String, GoodsInfo> selectedGoodsMap = new HashMap<String, GoodsInfo>();
    /**
     * Only its visibility is changed here, through setScanButtonVisible. onClick has no case for
     * its id, so a click reaches only rightClickListener.
     */
    private Button scanBtn;
    /** 品牌列表 */
    private List<BrandInfo> brandList;
    /** 商品列表 */
    private List<GoodsInfo> allGoodsList;
    /** 是否清空 */
    private boolean isClearMode = false;
    /** 是否编辑 */
    private boolean isEditMode = false;
    /**
     * Bottom bar shown only while isEditMode is true. It holds delAllSelectedBtn and
     * delGoodsConfirmBtn.
     */
    private View delGoodsPanel;
    private TextView delAllSelectedBtn;
    private Button delGoodsConfirmBtn;
    /** 是否选中全部 */
    private boolean isAllSelected = false;
    
    /**
     * Stores the two strings as fragment arguments, which onCreate copies into paramOne and
     * paramTwo. A fragment made with the public constructor has no arguments and leaves both
     * fields null.
     */
    public static ShopCartMainFgt newInstance(String paramOne, String paramTwo) {
        ShopCartMainFgt fragment = new ShopCartMainFgt();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, paramOne);
        args.putString(ARG_PARAM2, paramTwo);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * 绑定品牌信息
     */
    private void bindBrandInfo(BrandInfo brandInfo) {
        // Binds a cart reply. The current selectedGoodsIds go into refreshBuyBrands and
        // getBrandList, so ids ticked while drawing earlier rows are used when the new reply is
        // read. A null reply, or one with no brands, clears the adapter and shows the empty-cart
        // text in innerLoadingView instead.
        if (brandInfo != null) {
            // 加载完成
            innerLoadingView.onSuccess();
            // 刷新选择品牌购物车信息
            refreshBuyBrands(brandInfo);
            // 品牌信息
            List<BrandInfo> brandList = brandInfo.getBrandList(selectedGoodsIds);
            // allGoodsList is rebuilt only in this branch. For example, two brands holding 3 and 2
            // goods give an allGoodsList of 5, the total that updateSelectedGoods measures
            // deletions against. An empty reply leaves allGoodsList as it was.
            if (brandList != null && !brandList.isEmpty()) {
                // The fragment and the adapter end up holding the same list object. Because of
                // that, BrandAdapter.clear and removeBrand also change this.brandList.
                this.brandList = brandList;
                brandAdapter.setBrandList(this.brandList);
                refreshListView.setAdapter(brandAdapter);
                allGoodsList = collectGoods(brandList);
            }
            else {
                // 清空
                brandAdapter.clear();
                // 没有商品
                innerLoadingView.onLoading("还没有添加商品，赶快去看看吧!");
            }
        }
        else {
            // 清空
            brandAdapter.clear();
            // 没有商品
            innerLoadingView.onLoading("还没有添加商品，赶快去看看吧!");
        }
    }
    
    /**
     * Public way to show a ready brand list. Unlike bindBrandInfo, it puts every brand into
     * buyBrandList before totalling, so the total is the sum of each brand's buyGoodsList. A null
     * or empty list only shows the empty-cart text and leaves the adapter as it was.
     */
    public void showBrandList(List<BrandInfo> brandList) {
        if (brandList != null && !brandList.isEmpty()) {
            // 加载完成
            innerLoadingView.onSuccess();
            // 品牌信息
            this.brandList = brandList;
            // 绑定数据
            brandAdapter.setBrandList(this.brandList);
            refreshListView.setAdapter(brandAdapter);
            // 选中品牌
            buyBrandList.clear();
            buyBrandList.addAll(brandList);
            // 更新应付总额
            updateTotalPrice();
        }
        else {
            // 没有商品
            innerLoadingView.onLoading("还没有添加商品，赶快去看看吧!");
        }
    }
    
    /**
     * 设置侧滑菜单
     */
    private void setupSwipeList(PullToRefreshFillSwipMenuListView goodsListFv, final GoodsAdapter goodsAdapter) {
        // Called from BrandAdapter.getView every time a brand row is bound, so the menu creator
        // and both listeners are set again on each bind. Nothing is set up when the view is null.
        if (goodsListFv != null) {
            // 创建滑动式删除项目
            goodsListFv.setMenuCreator(new SwipeMenuCreator() {
                
                @Override
                public void create(SwipeMenu menu) {
                    // Each swipe menu gets one item, so index 0 is the only case onMenuItemClick
                    // handles.
                    SwipeMenuItem delItem = new SwipeMenuItem(getActivity().getApplicationContext());
                    delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    // The item width is 75 dp, converted to pixels with the current display
                    // metrics.
                    delItem.setWidth(DimensionUtils.convertDimension(TypedValue.COMPLEX_UNIT_DIP, 75));
                    delItem.setIcon(R.drawable.btn_ic_top_del);
                    menu.addMenuItem(delItem);
                }
            });
            // 监听滑动事件
            goodsListFv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // This toast is shown on every menu click, before the index is checked.
                    ToastUtils.show("删除商品条目！");
                    switch (index) {
                        case 0:
                            // 删除数据
                            List<GoodsInfo> goodsList = null;
                            if (goodsAdapter != null) {
                                goodsList = goodsAdapter.getGoodsList();
                            }
                            if (goodsList != null && !goodsList.isEmpty()) {
                                // position counts rows in this brand's goods list only, not across
                                // the whole cart.
                                GoodsInfo goodsInfo = goodsList.get(position);
                                String goodsId = goodsInfo.goodsId;
                                // 去除购物车商品
                                removeGoods(goodsId);
                                // 去除本地显示
                                if (NetworkUtils.isAvailable()) {
                                    goodsAdapter.removeGoods(goodsInfo);
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
            // Tapping a goods row opens its detail page, with the id passed under the key
            // goods_id.
            goodsListFv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 获取商品信息
                    List<GoodsInfo> goodsList = null;
                    if (goodsAdapter != null) {
                        goodsList = goodsAdapter.getGoodsList();
                    }
                    if (goodsList != null && !goodsList.isEmpty()) {
                        // 跳转到商品详情界面
                        String goodsId = goodsList.get(position).goodsId;
                        Bundle param = new Bundle();
                        param.putString("goods_id", goodsId);
                        Navigator.startGoodsDetails(getActivity(), param);
                    }
                }
            });
        }
    }
    
    /**
     * 品牌信息适配器
     */
    public class BrandAdapter extends BaseListAdapter implements ICtmBaseAdapter {
        
        private Context context;
        private LayoutInflater inflater;
        /**
         * getCount returns this cached number rather than brandList.size(). Every method here that
         * changes brandList therefore recomputes it, and a null list counts as 0.
         */
        private int brandCount = 0;
        private List<BrandInfo> brandList;
        private ImageOptions imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true).setErrorResId(R.drawable.ic_good_default).setLoadingResId(R.drawable.ic_good_default).build();
        /**
         * A one-shot request to set every brand's delete tick. setBrandDeleteAll turns it on,
         * getView applies brandDelValue to each row it binds, and setBrandList, removeBrand and
         * clear turn it off.
         */
        private boolean brandDelActive = false;
        private boolean brandDelValue = false;
        
        // 构造函数
        public BrandAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Called from a brand row when its goods list becomes empty. The entity is removed from
         * the base adapter and from the shared brand list, then the count is recomputed and the
         * list redrawn.
         */
        public void removeBrand(BrandInfo brand) {
            super.delEntity(brand);
            brandDelActive = false;
            if (this.brandList != null) {
                this.brandList.remove(brand);
            }
            this.brandCount = this.brandList != null ? this.brandList.size() : 0;
            this.notifyDataSetChanged();
        }

        /**
         * Keeps the caller's list object rather than a copy. A null list gives a count of 0.
         */
        public void setBrandList(List<BrandInfo> brandList) {
            brandDelActive = false;
            this.brandList = brandList;
            this.brandCount = this.brandList != null ? this.brandList.size() : 0;
            this.notifyDataSetChanged();
        }
        
        /**
         * onClick calls this with false each time edit mode is toggled, and with the box state
         * when delAllSelectedBtn is pressed. Rows apply the value as they are next bound.
         */
        public void setBrandDeleteAll(boolean value) {
            this.brandDelActive = true;
            this.brandDelValue = value;
            notifyDataSetChanged();
        }
        
        @Override
        public void clear() {
            brandDelActive = false;
            if (brandList != null) {
                brandList.clear();
            }
            brandCount = 0;
            this.notifyDataSetChanged();
        }
        
        @Override
        public void delEntity(Object entity) {
            // Sends base-class deletions through removeBrand, so brandCount and brandDelActive are
            // kept in step.
            removeBrand((BrandInfo) entity);
        }
        
        @Override
        public int getCount() {
            return brandCount;
        }
        
        @Override
        public Object getItem(int position) {
            // Returns null for a null or empty list. For a non-empty list, a position outside its
            // size makes List.get throw.
            if (brandList != null && !brandList.isEmpty()) {
                return brandList.get(position);
            }
            else {
                return null;
            }
        }
        
        @Override
        public long getItemId(int position) {
            // The row position is used as the item id.
            return position;
        }
        
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A recycled row view is reused, so every view state set below must be set again for
            // both branches of each condition.
            if (view == null) {
                view = inflater.inflate(R.layout.shop_cart_brand_list_item, parent, false);
            }
            BrandInfo brandInfo = null;
            if (brandList != null && !brandList.isEmpty()) {
                brandInfo = brandList.get(position);
            }
            if (brandInfo != null) {
                final BrandInfo brand = brandInfo;
                // 品牌名称
                TextView branTitleIv = (TextView) BaseListAdapter.ViewHolder.get(view, R.id.branTitleIv);
                branTitleIv.setText(brand.title);
                // A new GoodsAdapter is made every time the row is bound, so its one-shot select
                // and delete flags start fresh. Lasting state is kept in the GoodsInfo and
                // BrandInfo fields instead.
                final GoodsAdapter goodsAdapter = new GoodsAdapter(getActivity());
                PullToRefreshFillSwipMenuListView goodsListFv = (PullToRefreshFillSwipMenuListView) BaseListAdapter.ViewHolder.get(view, R.id.goodsListFv);
                goodsListFv.setAdapter(goodsAdapter);
                setupSwipeList(goodsListFv, goodsAdapter);
                final ImageView delCheckBox = (ImageView) BaseListAdapter.ViewHolder.get(view, R.id.delCheckboxBtn);
                final ImageView checkBox = (ImageView) BaseListAdapter.ViewHolder.get(view, R.id.checkboxBtn);
                // 选中品牌
                checkBox.setSelected(brand.isBrandSelected);
                // 切换显示
                if (isEditMode) {
                    // In edit mode only the delete box is visible; in normal mode only the
                    // purchase box is.
                    delCheckBox.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                }
                else {
                    delCheckBox.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                }
                // Captured here so the brand click below can put the whole list back as both
                // goodsList and buyGoodsList.
                final List<GoodsInfo> brandGoods = brand.goodsList;
                // 绑定数据（设置所有品牌商品列表）
                goodsAdapter.setGoodsList(brandGoods, new GoodsSelectionListener() {
                    
                    // GoodsAdapter calls this after each purchase-tick change, with its full goods
                    // list and the ticked subset. removeGoods also calls it with false and two
                    // nulls once the last goods is gone.
                    @Override
                    public void onSelectionChanged(boolean isSelected, List<GoodsInfo> goodsList, List<GoodsInfo> buyGoodsList) {
                        // Example: a brand with 3 goods, 2 of them ticked, arrives with isSelected
                        // false. The brand box is cleared, but the brand stays in buyBrandList
                        // with those 2 goods, so the total still counts them.
                        checkBox.setSelected(isSelected);
                        // 设置品牌选中状态
                        if (isSelected) {
                            brand.isBrandSelected = true;
                        }
                        else {
                            brand.isBrandSelected = false;
                        }
                        // 一旦品牌下所有商品被选中，则品牌也会被选中。反之，则取消
                        buyBrandList.remove(brand);
                        // 如果品牌下有选中的商品，则添加到品牌购物车
                        if (buyGoodsList != null && !buyGoodsList.isEmpty()) {
                            // The brand was removed from buyBrandList just above and is added back
                            // only when some goods are ticked, so repeated calls do not list it
                            // twice. Unticking the last goods drops it. buyGoodsList here is the
                            // adapter's own selectedGoods object, so later changes to it also
                            // appear in brand.buyGoodsList.
                            brand.goodsList = goodsList;
                            brand.buyGoodsList = buyGoodsList;
                            buyBrandList.add(brand);
                        }
                        // 商品全部删除则整条品牌删除
                        if (goodsList == null || goodsList.isEmpty()) {
                            // A null or empty goods list means every goods in the brand was
                            // removed, so the whole brand row goes.
                            removeBrand(brand);
                        }
                        // 更新价格显示
                        updateTotalPrice();
                    }
                    
                    // Works like onSelectionChanged for delete ticks, but it touches neither
                    // buyBrandList nor the total.
                    @Override
                    public void onDeleteSelectionChanged(boolean isSelected, List<GoodsInfo> goodsList, List<GoodsInfo> deletedGoods) {
                        delCheckBox.setSelected(isSelected);
                        // 设置品牌删除状态
                        if (isSelected) {
                            brand.isBrandDel = true;
                        }
                        else {
                            brand.isBrandDel = false;
                        }
                        // 商品全部删除则整条品牌删除
                        if (goodsList == null || goodsList.isEmpty()) {
                            removeBrand(brand);
                        }
                    }
                });
                // While the delete-all request is active, every bind of this row sets it again,
                // including rows bound later by scrolling.
                if (brandDelActive) {
                    brand.isBrandDel = this.brandDelValue;
                    goodsAdapter.setDeleteAll(this.brandDelValue);
                }
                delCheckBox.setSelected(brand.isBrandDel);
                LinearLayout checkboxPanel = (LinearLayout) BaseListAdapter.ViewHolder.get(view, R.id.checkboxPanel);
                // 事件处理
                checkboxPanel.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // 切换显示
                        if (isEditMode) {
                            // In edit mode the brand box flips and the same value goes to every
                            // goods through setDeleteAll. Each goods row then calls
                            // updateSelectedGoods as it redraws, which fills or empties
                            // selectedGoodsMap.
                            boolean delSelected = !delCheckBox.isSelected();
                            delCheckBox.setSelected(delSelected);
                            // 级联删除商品
                            goodsAdapter.setDeleteAll(delSelected);
                            if (delSelected) {
                                brand.isBrandDel = true;
                            }
                            else {
                                brand.isBrandDel = false;
                            }
                        }
                        else {
                            // In normal mode every goods in the brand is ticked or unticked.
                            // Ticking puts the whole brandGoods list in buyBrandList. Example:
                            // goods at 10.00 × 1 and 5.00 × 3 add 25.00 to the total.
                            boolean isSelected = !checkBox.isSelected();
                            // 设置所有品牌商品选中/未选中
                            checkBox.setSelected(isSelected);
                            // 级联选中商品
                            goodsAdapter.setSelectAll(isSelected);
                            buyBrandList.remove(brand);
                            if (isSelected) {
                                brand.isBrandSelected = true;
                                // 品牌下商品全部加入品牌购物车
                                brand.buyGoodsList = brandGoods;
                                brand.goodsList = brandGoods;
                                buyBrandList.add(brand);
                            }
                            else {
                                brand.isBrandSelected = false;
                            }
                            // 更新价格显示
                            updateTotalPrice();
                        }
                    }
                });
            }
            return view;
        }
    }
    
    /**
     * 商品明细适配器
     */
    public class GoodsAdapter extends BaseListAdapter implements ICtmBaseAdapter {
        
        // 删除全部选中值
        private boolean deleteAllValue;
        // 删除全部
        private boolean deleteAllActive;
        // 全选值
        private boolean selectAllValue;
        // 是否全选（允许状态值中断）
        private boolean selectAllActive;
        /**
         * Cached count, kept in step with goodsList in the same way as brandCount.
         */
        private int goodsCount = 0;
        private Context context;
        private LayoutInflater inflater;
        /**
         * setGoodsList replaces this with the brand's own goods list, so removeGoods also removes
         * from BrandInfo.goodsList.
         */
        private List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
        /**
         * Purchase-ticked subset. The same object is passed up as buyGoodsList and stored on the
         * brand.
         */
        private List<GoodsInfo> selectedGoods = new ArrayList<GoodsInfo>();
        /**
         * Delete-ticked subset, filled by setDeleteAll and setGoodsDeleted and passed up through
         * onDeleteSelectionChanged.
         */
        private List<GoodsInfo> deletedGoods = new ArrayList<GoodsInfo>();
        private GoodsSelectionListener selectionListener;
        private ImageOptions imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true).setErrorResId(R.drawable.ic_good_default).setLoadingResId(R.drawable.ic_good_default).build();
        
        // 构造函数
        public GoodsAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        /**
         * Returns the live list, not a copy. The swipe handlers read rows from it by position.
         */
        public List<GoodsInfo> getGoodsList() {
            return goodsList;
        }
        
        /**
         * Steps after the removal: if no goods are left, the listener hears false and nulls so the
         * brand row is removed; then unticking the removed goods reports the remaining selection.
         * Example: with 2 goods where the other one is ticked, the count drops to 1, selectedGoods
         * holds 1, and true is reported.
         */
        public void removeGoods(GoodsInfo goodsInfo){
            super.delEntity(goodsInfo);
            if (this.goodsList != null) {
                this.goodsList.remove(goodsInfo);
            }
            this.goodsCount = this.goodsList != null ? this.goodsList.size() : 0;
            if (this.goodsCount == 0 && selectionListener != null) {
                selectionListener.onSelectionChanged(false, null, null);
            }
            setGoodsSelected(goodsInfo, false);
            this.notifyDataSetChanged();
        }
        
        /**
         * selectedGoods starts with the goods already marked selected in the new list. A null list
         * gives a count of 0.
         */
        public void setGoodsList(List<GoodsInfo> goodsList, GoodsSelectionListener listener) {
            this.goodsList = goodsList;
            this.goodsCount = this.goodsList != null ? this.goodsList.size() : 0;
            this.selectedGoods.clear();
            if (this.goodsList != null) {
                for (GoodsInfo goodsInfo : this.goodsList) {
                    if (goodsInfo.isSelected) {
                        this.selectedGoods.add(goodsInfo);
                    }
                }
            }
            // The listener is not called here, so the brand box keeps whatever isBrandSelected
            // already holds. deletedGoods and the one-shot flags are left as they were.
            this.selectionListener = listener;
            this.notifyDataSetChanged();
        }
        
        /**
         * selectedGoods is rebuilt at once, and getView then overwrites each GoodsInfo.isSelected
         * while selectAllActive is true. The next single tick, through setGoodsSelected, turns the
         * flag off. The listener is not called, because the brand row updates buyBrandList itself.
         */
        public void setSelectAll(boolean flag) {
            this.selectAllActive = true;
            this.selectAllValue = flag;
            this.selectedGoods.clear();
            if (flag && this.goodsList != null) {
                this.selectedGoods.addAll(this.goodsList);
            }
            notifyDataSetChanged();
        }
        
        /**
         * Same pattern as setSelectAll, for delete ticks. A null list is swapped for an empty one
         * so that addAll has a source.
         */
        public void setDeleteAll(boolean flag) {
            this.deleteAllActive = true;
            this.deleteAllValue = flag;
            this.deletedGoods.clear();
            if (flag) {
                if (goodsList == null) {
                    goodsList = new ArrayList<GoodsInfo>();
                }
                this.deletedGoods.addAll(goodsList);
            }
            notifyDataSetChanged();
        }
        
        @Override
        public void delEntity(Object entity) {
            // Sends base-class deletions through removeGoods, so the count and the selection
            // reporting stay in step.
            removeGoods((GoodsInfo) entity);
        }
        
        @Override
        public int getCount() {
            return goodsCount;
        }
        
        @Override
        public Object getItem(int position) {
            if (goodsList != null && !goodsList.isEmpty()) {
                return goodsList.get(position);
            }
            else {
                return null;
            }
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Reports true when the ticked count equals goodsCount. Example: with 3 goods and 2
         * already ticked, ticking the third gives 3 == 3, and the brand box is ticked.
         */
        private void setGoodsSelected(GoodsInfo goodsInfo, boolean isSelected) {
            // 选择商品
            goodsInfo.isSelected = isSelected;
            // Removing before adding keeps each goods in the list at most once.
            this.selectedGoods.remove(goodsInfo);
            if (isSelected) {
                this.selectedGoods.add(goodsInfo);
            }
            // 全选
            if (this.selectedGoods.size() == goodsCount) {
                if (this.selectionListener != null) {
                    this.selectionListener.onSelectionChanged(true, this.goodsList, this.selectedGoods);
                }
            }
            // 部分选中
            else {
                if (this.selectionListener != null) {
                    this.selectionListener.onSelectionChanged(false, this.goodsList, this.selectedGoods);
                }
            }
            // Turning this off stops later redraws from overwriting single ticks with an earlier
            // select-all value.
            this.selectAllActive = false;
        }
        
        /**
         * Mirrors setGoodsSelected for delete ticks, reporting true once every goods in the brand
         * is marked.
         */
        private void setGoodsDeleted(GoodsInfo goodsInfo, boolean isDeleted) {
            // 删除商品
            goodsInfo.isDeleted = isDeleted;
            this.deletedGoods.remove(goodsInfo);
            if (isDeleted && !deletedGoods.contains(goodsInfo)) {
                this.deletedGoods.add(goodsInfo);
            }
            // 全删除
            if (this.deletedGoods.size() == goodsCount) {
                if (this.selectionListener != null) {
                    this.selectionListener.onDeleteSelectionChanged(true, this.goodsList, this.deletedGoods);
                }
            }
            // 部分删除
            else {
                if (this.selectionListener != null) {
                    this.selectionListener.onDeleteSelectionChanged(false, this.goodsList, this.deletedGoods);
                }
            }
            // Turning this off stops later redraws from forcing every row back to the earlier
            // delete-all value.
            this.deleteAllActive = false;
        }
        
        /**
         * Besides drawing the row, every draw syncs the fragment-wide selectedGoodsIds and
         * selectedGoodsMap, so those sets follow the rows that have been drawn.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.shop_cart_goods_list_item, parent, false);
            }
            GoodsInfo goodsInfo = null;
            if (goodsList != null && !goodsList.isEmpty()) {
                goodsInfo = goodsList.get(position);
            }
            if (goodsInfo != null) {
                final GoodsInfo current = goodsInfo;
                String goodsImgUrl = goodsInfo.imgUrl;
                // With no image URL, the default goods picture is set directly so that a recycled
                // row does not show an old image.
                if (!StringUtils.isEmpty(goodsImgUrl)) {
                    ImageManager2.displayImage(goodsImgUrl, (ImageView) BaseListAdapter.ViewHolder.get(convertView, R.id.gimgIv), imageOptions);
                } else {
                    ((ImageView) BaseListAdapter.ViewHolder.get(convertView, R.id.gimgIv)).setImageResource(R.drawable.ic_good_default);
                }
                TextView titleTv = (TextView) BaseListAdapter.ViewHolder.get(convertView, R.id.titleTv);
                titleTv.setText(goodsInfo.goodsName);
                // 商品颜色、尺码
                String colorAndSize = String.format(getActivity().getString(R.string.goods_item_color_and_size), goodsInfo.goodsColor, goodsInfo.goodsSize);
                TextView goodsModelTv = (TextView) BaseListAdapter.ViewHolder.get(convertView, R.id.goodsModelTv);
                goodsModelTv.setText(colorAndSize);
                TextView moneyTv = (TextView) BaseListAdapter.ViewHolder.get(convertView, R.id.moneyTv);
                moneyTv.setText("¥" + StringUtils.formatMoney(goodsInfo.price));
                final TextView goodsNumView = (TextView) BaseListAdapter.ViewHolder.get(convertView, R.id.goodsNumTv);
                // The +/- buttons read the quantity back from this text, not from goodsNum.
                goodsNumView.setText(goodsInfo.goodsNum + "");
                // 设置全选/未全选
                if (this.selectAllActive) {
                    // While a select-all is pending, it overrides the stored tick.
                    if (selectAllValue) {
                        goodsInfo.isSelected = true;
                    }
                    else {
                        goodsInfo.isSelected = false;
                    }
                }
                boolean isSelected = goodsInfo.isSelected;
                final ImageView checkBox = (ImageView) BaseListAdapter.ViewHolder.get(convertView, R.id.checkboxBtn);
                checkBox.setSelected(isSelected);
                // Removing and then adding keeps one entry per id. bindBrandInfo reads these ids
                // on the next reload.
                selectedGoodsIds.remove(goodsInfo.goodsId);
                if (isSelected) {
                    // 如果商品选中，添至选中列表
                    selectedGoodsIds.add(goodsInfo.goodsId);
                }
                // 可批量删除
                if (this.deleteAllActive) {
                    // While a delete-all is pending, it overrides the stored delete tick.
                    if (deleteAllValue) {
                        goodsInfo.isDeleted = true;
                    }
                    else {
                        goodsInfo.isDeleted = false;
                    }
                }
                // Every draw also pushes the delete state into selectedGoodsMap, which keeps
                // delAllSelectedBtn in step.
                boolean isDeleted = goodsInfo.isDeleted;
                final ImageView delCheckBox = (ImageView) BaseListAdapter.ViewHolder.get(convertView, R.id.delCheckboxBtn);
                delCheckBox.setSelected(isDeleted);
                // 更新待删除商品
                if (isDeleted) {
                    // 加入待删除列表
                    updateSelectedGoods(true, goodsInfo);
                }
                else {
                    // 移出待删除列表
                    updateSelectedGoods(false, goodsInfo);
                }
                // 编辑模式切换显示
                if (isEditMode) {
                    // Only one of the two boxes is visible, chosen by the fragment's edit mode.
                    delCheckBox.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                }
                else {
                    delCheckBox.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                }
                // 切换选中/删除勾选
                LinearLayout checkboxPanel = (LinearLayout) BaseListAdapter.ViewHolder.get(convertView, R.id.checkboxPanel);
                checkboxPanel.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // 切换显示
                        if (isEditMode) {
                            // A delete tick updates the fragment map and the select-all box
                            // through updateSelectedGoods, then the brand's delete box through
                            // setGoodsDeleted.
                            boolean delSelected = !delCheckBox.isSelected();
                            delCheckBox.setSelected(delSelected);
                            if (delSelected) {
                                // 加入待删除列表
                                updateSelectedGoods(true, current);
                            }
                            else {
                                // 移出待删除列表
                                updateSelectedGoods(false, current);
                            }
                            setGoodsDeleted(current, delSelected);
                        }
                        else {
                            // A purchase tick updates selectedGoodsIds, then setGoodsSelected
                            // tells the brand row, which recomputes the total.
                            boolean selected = !checkBox.isSelected();
                            checkBox.setSelected(selected);
                            selectedGoodsIds.remove(current.goodsId);
                            if (selected) {
                                selectedGoodsIds.add(current.goodsId);
                            }
                            setGoodsSelected(current, selected);
                        }
                    }
                });
                // 减少数量
                ImageView zoomInBtn = (ImageView) BaseListAdapter.ViewHolder.get(convertView, R.id.zoomInBtn);
                // Decrease: the current number is read from the text. Above 1, a stock check is
                // sent; below 1, nothing is sent and the number is set to 1.
                zoomInBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        String currGoodsNumStr = goodsNumView.getText().toString();
                        int currGoodsNum = StringUtils.toInt(currGoodsNumStr);
                        if (currGoodsNum > 1) {
                            int newGoodsNum = currGoodsNum - 1;
                            // The dialog is also shown inside updateGoodsNum, and the first
                            // callback dismisses it. The second request in the chain runs with no
                            // dialog.
                            if (loadingDialog != null && NetworkUtils.isAvailable()) {
                                loadingDialog.show();
                            }
                            final int newGoodsNumVal = newGoodsNum;
                            // 更新商品数量
                            updateGoodsNum(current.goodsId, newGoodsNum, new IBase() {
                                
                                @Override
                                public void onDateResult(int reqId, int code, String msg, ResultHolder rh) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // 更新成功
                                    if (BaseModel.isAvailable(code)) {
                                        GoodsInfo goodsInfo = (GoodsInfo) rh.getValue();
                                        if (goodsInfo != null) {
                                            // When the stock check sets isStockFull, a second
                                            // request saves the new number, and the display
                                            // changes only after that request succeeds.
                                            if (goodsInfo.isStockFull) {
                                                // 更新商品数量(带库存)
                                                updateGoodsNumWithStock(current.goodsId, newGoodsNumVal, IdUtil.generateId(), new IBase() {
                                                    
                                                    @Override
                                                    public void onDateResult(int reqId, int code, String msg, ResultHolder rh) {
                                                        if (BaseModel.isAvailable(code)) {
                                                            // 更新数量、刷新显示
                                                            current.goodsNum = newGoodsNumVal;
                                                            goodsNumView.setText(newGoodsNumVal + "");
                                                            boolean isSelected = checkBox.isSelected();
                                                            // Sending the current tick again makes the brand row
                                                            // call updateTotalPrice, so the total picks up the
                                                            // new quantity.
                                                            setGoodsSelected(current, isSelected);
                                                        }
                                                        else {
                                                            ToastUtils.show(msg);
                                                        }
                                                    }
                                                });
                                            }
                                            else {
                                                // 更新数量、刷新显示
                                                current.goodsNum = goodsInfo.goodsNum;
                                                // Otherwise the number the server returned is shown
                                                // and the stock toast appears.
                                                goodsNumView.setText(goodsInfo.goodsNum + "");
                                                boolean isSelected = checkBox.isSelected();
                                                setGoodsSelected(current, isSelected);
                                                // 显示库存提示信息
                                                ToastUtils.show("库存不足！");
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            // 商品数量不小于1
                            current.goodsNum = 1;
                            // At 1 or below, the quantity is set to 1 without asking the server.
                            goodsNumView.setText(current.goodsNum + "");
                        }
                    }
                });
                // 增加数量
                ImageView zoomOutBtn = (ImageView) BaseListAdapter.ViewHolder.get(convertView, R.id.zoomOutBtn);
                // Increase: example, text "3" asks for 4. If the check returns isStockFull, 4 is
                // saved and then shown. Any failed or non-full reply shows the stock toast and
                // leaves 3.
                zoomOutBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        String currGoodsNumStr = goodsNumView.getText().toString();
                        int currGoodsNum = StringUtils.toInt(currGoodsNumStr);
                        // There is no upper bound here; the limit comes only from the server's
                        // stock check.
                        final int newGoodsNum = currGoodsNum + 1;
                        if (loadingDialog != null && NetworkUtils.isAvailable()) {
                            loadingDialog.show();
                        }
                        // 更新商品数量
                        updateGoodsNum(current.goodsId, newGoodsNum, new IBase() {
                            
                            @Override
                            public void onDateResult(int reqId, int code, String msg, ResultHolder rh) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // 更新成功
                                if (BaseModel.isAvailable(code)) {
                                    GoodsInfo goodsInfo = (GoodsInfo) rh.getValue();
                                    // A null value counts the same as a reply without isStockFull.
                                    if (goodsInfo != null && goodsInfo.isStockFull) {
                                        // 更新商品数量(带库存)
                                        updateGoodsNumWithStock(current.goodsId, newGoodsNum, IdUtil.generateId(), new IBase() {
                                            
                                            @Override
                                            public void onDateResult(int reqId, int code, String msg, ResultHolder rh) {
                                                // On a failed save the server message is shown and
                                                // the quantity stays as it was.
                                                if (BaseModel.isAvailable(code)) {
                                                    // 更新数量、刷新显示
                                                    current.goodsNum = newGoodsNum;
                                                    goodsNumView.setText(current.goodsNum + "");
                                                    boolean isSelected = checkBox.isSelected();
                                                    setGoodsSelected(current, isSelected);
                                                }
                                                else {
                                                    ToastUtils.show(msg);
                                                }
                                            }
                                        });
                                    }
                                    else {
                                        // 显示库存提示信息
                                        ToastUtils.show("库存不足！");
                                    }
                                }
                                else {
                                    // 显示库存提示信息
                                    ToastUtils.show("库存不足！");
                                }
                            }
                        });
                    }
                });
            }
            return convertView;
        }
    }
    
    /**
     * 收集商品
     */
    private List<GoodsInfo> collectGoods(List<BrandInfo> brandList) {
        // Flattens every brand's goods into one list, skipping null or empty lists. Example:
        // brands with 3 and 0 goods give 3.
        List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
        for (BrandInfo brandInfo : brandList) {
            List<GoodsInfo> goodsList = brandInfo.goodsList;
            if (goodsList != null && !goodsList.isEmpty()) {
                goodsInfoList.addAll(goodsList);
            }
        }
        return goodsInfoList;
    }
    
    /**
     * 更新待删除商品
     */
    private void updateSelectedGoods(boolean isSelected, GoodsInfo goodsInfo) {
        // Keying by goodsId means a goods ticked twice counts once. Example: 5 goods in
        // allGoodsList and 5 map entries tick the select-all box. When both counts are 0, the box
        // is ticked too.
        if (isSelected) {
            selectedGoodsMap.put(goodsInfo.goodsId, goodsInfo);
        }
        else {
            selectedGoodsMap.remove(goodsInfo.goodsId);
        }
        int totalCount = 0;
        if (allGoodsList != null && !allGoodsList.isEmpty()) {
            totalCount = allGoodsList.size();
        }
        int selectedCount = selectedGoodsMap.size();
        if (selectedCount == totalCount) {
            isAllSelected = true;
            delAllSelectedBtn.setSelected(true);
        }
        else {
            isAllSelected = false;
            delAllSelectedBtn.setSelected(false);
        }
    }
    
    /**
     * 刷新选中品牌购物车
     */
    private void refreshBuyBrands(BrandInfo listInfo) {
        // A null argument skips the rebuild of buyBrandList but still recomputes the total from
        // its current contents.
        if (listInfo != null) {
            // 获取选中的商品品牌信息
            List<BrandInfo> hasGoodsBrands = listInfo.getHasGoodsSelectedBrandList(selectedGoodsIds);
            buyBrandList.clear();
            buyBrandList.addAll(hasGoodsBrands);
        }
        // 更新应付总额
        updateTotalPrice();
    }
    
    /**
     * 请求品牌列表
     */
    private void requestCartList(boolean isCenter) {
        // isCenter only controls whether the loading text appears. The reply comes back to
        // onDateResult under reqCartList. With no network, only a toast is shown.
        if (NetworkUtils.isAvailable()) {
            if (isCenter) {
                innerLoadingView.onLoading("数据加载中...");
            }
            // The shop, user and token all come from UserManager.
            ApiClient.getInstance().queryBrandDetail(reqCartList, UserManager.getInstance().getShopId(), UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), this);
        }
        else {
            ToastUtils.showRes(R.string.error_net_unavailable);
        }
    }
    
    /**
     * 更新商品数量
     */
    private void updateGoodsNum(String goodsId, int goodsNum, IBase callback) {
        // The reply goes to the given callback, not to onDateResult. The quantity is sent as a
        // string.
        if (NetworkUtils.isAvailable()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            ApiClient.getInstance().queryCartStock(reqUpdateGoodsNum, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), goodsId, goodsNum + "", callback);
        }
        else {
            ToastUtils.showRes(R.string.error_net_unavailable);
        }
    }
    
    /**
     * 更新商品数量(带库存)
     */
    private void updateGoodsNumWithStock(String goodsId, int goodsNum, String reqNo, IBase callback) {
        // Unlike the other requests, this one has no network check and shows no dialog.
        ApiClient.getInstance().updateCartGoodsNum(reqUpdateGoodsNumStock, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), goodsId, goodsNum + "", reqNo, callback);
    }
    
    /**
     * 移除购物车商品
     */
    private void removeGoods(String goodsId) {
        if (NetworkUtils.isAvailable()) {
            // The reply goes to onDateResult under reqRemoveGoods, where a failure reloads the
            // cart.
            ApiClient.getInstance().removeGoodsItem(reqRemoveGoods, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), "1", goodsId, this);
        }
        else {
            ToastUtils.showRes(R.string.error_net_unavailable);
        }
    }
    
    /**
     * 删除选中的购物车商品
     */
    private void deleteGoods(String goodsId) {
        // goodsId carries the comma-joined ids built by delGoodsConfirmBtn. A successful reply
        // under reqDeleteGoods reloads the cart.
        if (NetworkUtils.isAvailable()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            ApiClient.getInstance().removeBrand(reqDeleteGoods, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), "1", goodsId, this);
        }
        else {
            ToastUtils.showRes(R.string.error_net_unavailable);
        }
    }
    
    /**
     * 清空购物车
     */
    private void clearCart() {
        if (NetworkUtils.isAvailable()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // A successful reply empties the local lists and the total in onDateResult.
            ApiClient.getInstance().clearCart(reqClearCart, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), "1", this);
        }
        else {
            ToastUtils.showRes(R.string.error_net_unavailable);
        }
    }
    
    /**
     * 提交订单（购物车）
     */
    private void submitOrder(String goodsList) {
        // goodsList is a JSON array of ids and counts. The cart type is "2" in clear mode and "1"
        // otherwise, and requestId is the id made fresh in onClick.
        if (NetworkUtils.isAvailable()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            String cartType = isClearMode ? "2" : "1";
            ApiClient.getInstance().submitOrder(reqSubmitOrder, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), goodsList, cartType, this.requestId, this);
        }
        else {
            ToastUtils.showRes(R.string.error_net_unavailable);
        }
    }
    
    /**
     * 更新总额
     */
    private void updateTotalPrice() {
        // The purchase list is rebuilt from each brand's buyGoodsList. Example: 2 × "12.50" and 1
        // × "3" give 28.0, formatted through formatMoney; with nothing chosen the text is "0.00".
        if (buyGoodsList != null) {
            buyGoodsList.clear();
        }
        else {
            buyGoodsList = new MyListInfo<GoodsInfo>();
        }
        if (buyBrandList != null && !buyBrandList.isEmpty()) {
            for (BrandInfo brand : buyBrandList) {
                if (brand.buyGoodsList != null) {
                    buyGoodsList.addAll(brand.buyGoodsList);
                }
            }
        }
        // 更新总额
        if (buyGoodsList != null && !buyGoodsList.isEmpty()) {
            double totalPriceVal = 0;
            for (GoodsInfo goodsInfo : buyGoodsList) {
                double goodsNum = goodsInfo.goodsNum;
                double price = StringUtils.toDouble(goodsInfo.price);
                totalPriceVal += (goodsNum * price);
            }
            totalPriceTv.setText(StringUtils.formatMoney("" + totalPriceVal));
        }
        else {
            totalPriceTv.setText("0.00");
        }
    }
    
    /**
     * Android needs a public no-argument constructor to recreate a fragment; arguments come
     * through newInstance.
     */
    public ShopCartMainFgt() {
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both parameters stay null.
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initActivity must run before onReload, which inflates the content with hostActivity. The
        // handler is created afterwards because it is needed only once a response arrives.
        SqMainReceiver.addListener(this);
        MyReceiver.addListener(this);
        // The root layout holds the top bar and the load status container that onReload fills.
        rootView = inflater.inflate(R.layout.container_load_view, null);
        initActivity();
        onReload();
        initHandler();
        return rootView;
    }
    
    private void initActivity() {
        // Stored for onReload, which inflates the content view with this context, and for order
        // navigation.
        hostActivity = getActivity();
    }
    
    @Override
    protected void loadData() {
        reloadCart();
    }
    
    /**
     * Only outside clear mode is the cart requested. In clear mode, any open loading dialog,
     * loading view and refresh indicator are closed.
     */
    private void reloadCart() {
        if (!isClearMode) {
            requestCartList(true);
        }
        else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (innerLoadingView != null) {
                innerLoadingView.onSuccess();
            }
            if (refreshListView != null) {
                refreshListView.onRefreshComplete();
            }
        }
    }
    
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that runs onCreateView.
        // onDateResult and this handler agree on the message code; other codes are ignored.
        messageHandler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 401:
                        // 绑定数据
                        BrandInfo brandInfo = (BrandInfo) msg.obj;
                        bindBrandInfo(brandInfo);
                        break;
                }
            }
        };
    }
    
    @Override
    public void initView() {
        // 重新请求ID
        requestId = IdUtil.generateId();
        reloadCart();
    }
    
    @Override
    public void onReload() {
        // 初始化加载条
        initLoadingDialog(getActivity());
        titleView = this.findChildView(rootView, R.id.top);
        setTopBar(titleView);
        setTitleText("购物车");
        // Registers this fragment as click listener with the base class; the rightBtn case in
        // onClick handles the top bar's right button.
        this.setClickListener(this);
        setRightButtonText("编辑");
        // 初始化界面内容
        contentView = LayoutInflater.from(hostActivity).inflate(R.layout.tab_shop_cart_main_fgt, null);
        // 初始化状态容器
        loadStatusContainer = (LoadStatusContainer) this.findChildView(rootView, R.id.loadStatusContainer);
        // 将用户自定义view添加到状态容器中
        loadStatusContainer.addView(contentView);
        loadStatusContainer.showView();
        // 按钮点击监听
        loadStatusContainer.setBtnClickListener(new BaseErrorView.OnErrorBtnClickListener() {
            
            // The error view's button click does nothing.
            @Override
            public void click(View view, String reason) {
            }
        });
        innerLoadingView = (InnerLoadingView) this.findChildView(contentView, R.id.inner_loadding);
        innerLoadingView.setOnClickListener(this);
        // 品牌
        brandAdapter = new BrandAdapter(hostActivity);
        refreshListView = (PullToRefreshVScrollListView) this.findChildView(contentView, R.id.refreshListView);
        refreshListView.setOnRefreshListener(this);
        totalPriceTv = (TextView) this.findChildView(contentView, R.id.needToPayMoneyTv);
        scanBtn = (Button) this.findChildView(contentView, R.id.scanBtn);
        scanBtn.setOnClickListener(this);
        submitOrderBtn = (Button) this.findChildView(contentView, R.id.submitOrderBtn);
        submitOrderBtn.setOnClickListener(this);
        delGoodsPanel = this.findChildView(contentView, R.id.delGoodsBottomPanel);
        delGoodsPanel.setOnClickListener(this);
        delAllSelectedBtn = (TextView) this.findChildView(contentView, R.id.delAllSelectedBtn);
        delAllSelectedBtn.setOnClickListener(this);
        delGoodsConfirmBtn = (Button) this.findChildView(contentView, R.id.delGoodsConfirmBtn);
        delGoodsConfirmBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inner_loadding:
                // Tapping the loading view retries the cart request.
                reloadCart();
                break;
            case R.id.rightBtn:
                // 清空购物车
                if (isClearMode) {
                    // In clear mode the right button asks for confirmation before clearing the
                    // whole cart.
                    DialogUtils.showAlertDialog(getActivity(), 2, "你确定要清空购物车商品吗？", true, false, new DialogUtils.ThreeButtonListener() {
                        
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            // 清空服务: its reply empties the list on screen
                            clearCart();
                        }
                        
                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                        }
                        
                        @Override
                        public void onNeutralButtonClick(Dialog dialog) {
                        }
                    });
                }
                else {
                    // 清空所有选择项目
                    if (selectedGoodsMap != null) {
                        // Each toggle drops every deletion tick; the setBrandDeleteAll(false) call
                        // below clears the delete flags on rows as they redraw.
                        selectedGoodsMap.clear();
                    }
                    isEditMode = !isEditMode;
                    // 显示完成、编辑按钮
                    if (isEditMode) {
                        this.setRightButtonText("完成");
                        // 显示删除按钮栏
                        delGoodsPanel.setVisibility(View.VISIBLE);
                    }
                    else {
                        this.setRightButtonText("编辑");
                        // 隐藏删除按钮栏
                        delGoodsPanel.setVisibility(View.GONE);
                    }
                    brandAdapter.setBrandDeleteAll(false);
                }
                break;
            case R.id.submitOrderBtn:
                // 重新请求ID
                requestId = IdUtil.generateId();
                // Only each goods' id and count are copied into new GoodsInfo objects, so the JSON
                // carries just those two fields. An empty selection shows a toast and sends
                // nothing.
                if (buyGoodsList != null && !buyGoodsList.isEmpty()) {
                    List<GoodsInfo> tmpGoodsList = new ArrayList<GoodsInfo>();
                    for (GoodsInfo goodsInfo : buyGoodsList) {
                        tmpGoodsList.add(new GoodsInfo(goodsInfo.goodsId, goodsInfo.goodsNum));
                    }
                    String orderJson = JSONArray.toJSONString(tmpGoodsList, true);
                    submitOrder(orderJson);
                }
                else {
                    ToastUtils.show("请选择你要购买的商品！");
                }
                break;
            case R.id.delAllSelectedBtn:
                // Fills or empties selectedGoodsMap from allGoodsList, and brand rows apply the
                // same delete flag as they redraw.
                boolean isSelectAll = !delAllSelectedBtn.isSelected();
                delAllSelectedBtn.setSelected(isSelectAll);
                brandAdapter.setBrandDeleteAll(isSelectAll);
                if (isSelectAll) {
                    isAllSelected = true;
                    if (allGoodsList != null) {
                        for (GoodsInfo goodsInfo : allGoodsList) {
                            selectedGoodsMap.put(goodsInfo.goodsId, goodsInfo);
                        }
                    }
                }
                else {
                    isAllSelected = false;
                    if (allGoodsList != null) {
                        for (GoodsInfo goodsInfo : allGoodsList) {
                            selectedGoodsMap.remove(goodsInfo.goodsId);
                        }
                    }
                }
                break;
            case R.id.delGoodsConfirmBtn:
                // 选中商品
                int i = 0;
                // i counts the entries so that commas go only between ids, for example a, b and c
                // give "a,b,c". HashMap sets no order. An empty map gives an empty string and
                // still opens the dialog.
                StringBuffer buf = new StringBuffer();
                for (Map.Entry<String, GoodsInfo> entry : selectedGoodsMap.entrySet()) {
                    String goodsId = entry.getKey();
                    if (i > 0) {
                        buf.append(",");
                    }
                    buf.append(goodsId);
                    i++;
                }
                final String goodsIds = buf.toString();
                // 确认删除
                DialogUtils.showAlertDialog(getActivity(), 2, "你确定要删除购物车商品吗？", true, false, new DialogUtils.ThreeButtonListener() {
                    
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        // Edit mode is left before the delete request is sent; selectedGoodsMap is
                        // cleared on the next edit toggle.
                        isEditMode = false;
                        setRightButtonText("编辑");
                        delGoodsPanel.setVisibility(View.GONE);
                        deleteGoods(goodsIds);
                    }
                    
                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                    }
                    
                    @Override
                    public void onNeutralButtonClick(Dialog dialog) {
                    }
                });
                break;
        }
        // The outside listener runs after the fragment's own handling, for every view id.
        if (rightClickListener != null) {
            rightClickListener.onClick(v);
        }
    }
    
    /**
     * 编辑商品响应
     */
    public interface GoodsSelectionListener {
        
        /**
         * Called by GoodsAdapter with its whole goods list and the purchase-ticked subset;
         * isSelected is true when every goods is ticked.
         */
        public void onSelectionChanged(boolean isSelected, List<GoodsInfo> goodsList, List<GoodsInfo> buyGoodsList);
        
        /**
         * Called with the whole goods list and the delete-ticked subset; isDeleted is true when
         * every goods is marked.
         */
        public void onDeleteSelectionChanged(boolean isDeleted, List<GoodsInfo> goodsList, List<GoodsInfo> deletedGoodsList);
    }
    
    @Override
    public void onDateResult(int reqId, int code, String msg, ResultHolder rh) {
        // The base class sees every reply first. A FORBIDDEN code reported under -1 shows the
        // not-logged-in text and opens login with request code 301.
        super.onDateResult(reqId, code, msg, rh);
        switch (reqId) {
            case -1:
                if (HttpCodes.FORBIDDEN == code) {
                    innerLoadingView.onLoading("未登录!");
                    // 跳转登录
                    Navigator.startLoginForResult(getActivity(), 301, null);
                }
                break;
            case reqCartList:
                if (BaseModel.isAvailable(code)) {
                    // 绑定数据
                    BrandInfo brandInfo = (BrandInfo) rh.getValue();
                    // 更新界面
                    Message handlerMsg = new Message();
                    // The cart reply is bound on the handler's thread rather than in this
                    // callback.
                    handlerMsg.what = 401;
                    handlerMsg.obj = brandInfo;
                    messageHandler.sendMessage(handlerMsg);
                }
                else {
                    ToastUtils.show(msg);
                    if (HttpCodes.FORBIDDEN == code) {
                        innerLoadingView.onLoading("未登录!");
                        // 跳转登录
                        Navigator.startLoginForResult(getActivity(), 301, null);
                    }
                    else {
                        // Any other failure empties the list and leaves an error text in the
                        // loading view.
                        brandAdapter.clear();
                        innerLoadingView.onLoading("请求异常!");
                    }
                }
                break;
            case reqRemoveGoods:
                // On success nothing more is done, because the row was already dropped locally.
                if (BaseModel.isAvailable(code)) {
                }
                else {
                    ToastUtils.show(msg);
                    // 重新请求列表
                    requestCartList(false);
                }
                break;
            case reqClearCart:
                // On success every local list is emptied, the empty-cart text is shown, and
                // refreshBuyBrands(null) sets the total to 0.00.
                if (BaseModel.isAvailable(code)) {
                    // 清空操作
                    if (brandList != null) {
                        brandList.clear();
                    }
                    if (buyGoodsList != null) {
                        buyGoodsList.clear();
                    }
                    if (selectedGoodsIds != null) {
                        selectedGoodsIds.clear();
                    }
                    brandAdapter.clear();
                    if (innerLoadingView != null) {
                        innerLoadingView.onLoading("还没有商品，赶快去看看吧！");
                    }
                    if (buyBrandList != null) {
                        buyBrandList.clear();
                    }
                    refreshBuyBrands(null);
                }
                // The server message is shown whether the clear worked or not.
                ToastUtils.show(msg);
                break;
            case reqSubmitOrder:
                if (BaseModel.isAvailable(code)) {
                    // On success, the reply and both purchase lists go to order submission as
                    // Serializable extras, with cart_type always "1" here. On failure, requestId
                    // is made again before the next attempt.
                    BrandInfo brandSubmitInfo = (BrandInfo) rh.getValue();
                    // 跳转购物车信息
                    Bundle param = new Bundle();
                    param.putSerializable("cart_submit_info", brandSubmitInfo);
                    param.putSerializable("buy_brand_list", buyBrandList);
                    param.putSerializable("buy_googs_list", buyGoodsList);
                    // 正常购物车
                    param.putString("cart_type", "1");
                    Navigator.startOrderSubmit(hostActivity, param);
                }
                else {
                    // 请求ID重新生成
                    requestId = IdUtil.generateId();
                    // 错误信息提示
                    ToastUtils.show(msg);
                }
                break;
            case reqDeleteGoods:
                // 请求提交成功
                if (BaseModel.isAvailable(code)) {
                    // 重新请求列表
                    requestCartList(false);
                }
                break;
        }
        // Runs after every reply: the dialog and the pull-to-refresh indicator are closed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
        // BaseModel.isAvailable is not asked again: on a 403 it would log out and toast a second time.
        boolean available = code == StatusCodes.HTTP_OK || code == StatusCodes.SUCCESS;
        // Lists the replies whose branch above has just put text into innerLoadingView: the -1
        // login case, a failed cart load, and a successful clear. Only for other replies is the
        // loading view set to success.
        boolean textShown = (reqId == -1 && HttpCodes.FORBIDDEN == code) || (reqId == reqCartList && !available) || (reqId == reqClearCart && available);
        if (innerLoadingView != null && !textShown) {
            innerLoadingView.onSuccess();
        }
    }
    
    @Override
    public void onDetach() {
        // Only the base class behaviour.
        super.onDetach();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reports the fragment's start and end to ActivityTracker, pairing onResume with onPause.
        ActivityTracker.trackFragmentStart(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.trackFragmentEnd(this);
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<HSlidableListView> refreshView) {
        if (refreshListView != null) {
            refreshListView.setRefreshing();
        }
        reloadCart();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<HSlidableListView> refreshView) {
        if (refreshListView != null) {
            refreshListView.setRefreshing();
        }
        reloadCart();
    }
    
    /**
     * Clear mode changes reloadCart, the right button's action and the submitted cart type.
     * Outside clear mode, the button text follows edit mode.
     */
    public void setClearMode(boolean isClearMode) {
        this.isClearMode = isClearMode;
        this.setRightButtonText(isClearMode ? "清空" : (isEditMode ? "完成" : "编辑"));
    }
    
    public void setRightClickListener(View.OnClickListener listener) {
        // The listener receives every view handled by onClick.
        this.rightClickListener = listener;
    }
    
    /**
     * A transparent colour resource is set as the image to hide the back button.
     */
    public void setBackButtonVisible(boolean isVisible) {
        if (isVisible) {
            this.setLeftButtonImage(R.mipmap.btn_ic_back);
        }
        else {
            this.setLeftButtonImage(R.color.transparent);
        }
    }
    
    /**
     * scanBtn is assigned only in onReload, so this must be called after the view has been
     * created.
     */
    public void setScanButtonVisible(boolean isVisible) {
        if (isVisible) {
            scanBtn.setVisibility(View.VISIBLE);
        }
        else {
            scanBtn.setVisibility(View.GONE);
        }
    }
}
