/*
 * A full-screen popup that lets the user pick a region in up to three steps on one grid: province,
 * then city, then county. Construction inflates the layout and shows the province list. Each grid
 * click records the clicked label, extends the title and swaps the grid to the next list, which is
 * looked up by resource name, while mark holds the current step. LEVEL decides after which step
 * the choice is written to the optional bound TextView and EditText, reported through
 * OnResultListener, and the window dismissed. The selection state survives dismissal, so refresh
 * is what starts a new pick from the province list.
 */
package com.garsaren.client.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.garsaren.client.R;
import com.garsaren.lib.util.ResourceUtils;

/**
 * 地址选择器
 */
public class CtmAddressPopWindow extends PopupWindow implements OnClickListener{
	
	/**
	 * Holds the same object as mContext, cast from the constructor argument; it is used for
	 * inflation and for building adapters.
	 */
	private Activity mActivity;
    /**
     * Array resource names for each province's city list, indexed by the position clicked in the
     * province grid. The order must match the province_item array. For example, position 2
     * resolves "heibei_province_item". There are 34 entries, matching the switch cases 0 to 33 in
     * the click handler.
     */
    private String[] city = {"beijin_province_item", "tianjin_province_item", "heibei_province_item", "shanxi1_province_item", "neimenggu_province_item", "liaoning_province_item", "jilin_province_item",
            "heilongjiang_province_item", "shanghai_province_item","jiangsu_province_item", "zhejiang_province_item", "anhui_province_item", "fujian_province_item", "jiangxi_province_item",
            "shandong_province_item", "henan_province_item", "hubei_province_item", "hunan_province_item", "guangdong_province_item", "guangxi_province_item", "hainan_province_item", "chongqing_province_item",
            "sichuan_province_item", "guizhou_province_item", "yunnan_province_item", "xizang_province_item", "shanxi2_province_item", "gansu_province_item", "qinghai_province_item", "linxia_province_item",
            "xinjiang_province_item", "hongkong_province_item", "aomen_province_item", "taiwan_province_item"};

    /**
     * Each county array is indexed by the position clicked in that province's city grid, and entry
     * i names the array resource for the counties of city i. Its length must be at least the size
     * of the matching city list, or the lookup throws ArrayIndexOutOfBoundsException. A one-entry
     * array like this one allows only city position 0.
     */
    private String[] countyOfBeiJing = {"beijin_city_item0"};

    private String[] countyOfTianJing = {"tianjin_city_item0"};
    private String[] countyOfHeBei = {"shijiazhuang_city_item", "tangshan_city_item", "qinghuangdao_city_item", "handan_city_item", "xingtai_city_item", "baoding_city_item",
            "zhangjiakou_city_item", "chengde_city_item", "cangzhou_city_item", "langfang_city_item", "hengshui_city_item"};
    private String[] countyOfShanXi1 = {"taiyuan_city_item", "datong_city_item", "yangquan_city_item", "changzhi_city_item", "jincheng_city_item", "shuozhou_city_item", "jinzhong_city_item",
            "yuncheng_city_item", "xinzhou_city_item", "linfen_city_item", "lvliang_city_item"};
    private String[] countyOfNeiMengGu = {"huhehaote_city_item", "baotou_city_item", "wuhai_city_item", "chifeng_city_item", "tongliao_city_item", "eerduosi_city_item", "hulunbeier_city_item",
            "bayannaoer_city_item", "wulanchabu_city_item", "xinganmeng_city_item", "xilinguolemeng_city_item", "alashanmeng_city_item"};
    private String[] countyOfLiaoNing = {"shenyang_city_item", "dalian_city_item", "anshan_city_item", "wushun_city_item", "benxi_city_item", "dandong_city_item", "liaoning_jinzhou_city_item",
            "yingkou_city_item", "fuxin_city_item", "liaoyang_city_item", "panjin_city_item", "tieling_city_item", "zhaoyang_city_item", "huludao_city_item"};
    private String[] countyOfJiLin = {"changchun_city_item", "jilin_city_item", "siping_city_item", "liaoyuan_city_item", "tonghua_city_item", "baishan_city_item", "songyuan_city_item",
            "baicheng_city_item", "yanbian_city_item"};
    private String[] countyOfHeiLongJiang = {"haerbing_city_item", "qiqihaer_city_item", "jixi_city_item", "hegang_city_item", "shuangyashan_city_item", "daqing_city_item", "heilongjiang_yichun_city_item",
            "jiamusi_city_item", "qitaihe_city_item", "mudanjiang_city_item", "heihe_city_item", "suihua_city_item", "daxinganling_city_item"};
    private String[] countyOfShangHai = {"shanghai_city_item0"};
    private String[] countyOfJiangSu = {"nanjing_city_item", "wuxi_city_item", "xuzhou_city_item", "changzhou_city_item", "nanjing_suzhou_city_item", "nantong_city_item", "lianyungang_city_item",
            "huaian_city_item", "yancheng_city_item", "yangzhou_city_item", "zhenjiang_city_item", "jiangsu_taizhou_city_item", "suqian_city_item"};
    private String[] countyOfZheJiang = {"hangzhou_city_item", "ningbo_city_item", "wenzhou_city_item", "jiaxing_city_item", "huzhou_city_item", "shaoxing_city_item", "jinhua_city_item",
            "quzhou_city_item", "zhoushan_city_item", "zejiang_huzhou_city_item", "lishui_city_item"};
    private String[] countyOfAnHui = {"hefei_city_item", "wuhu_city_item", "bengbu_city_item", "huainan_city_item", "maanshan_city_item", "huaibei_city_item", "tongling_city_item",
            "anqing_city_item", "huangshan_city_item", "chuzhou_city_item", "fuyang_city_item", "anhui_suzhou_city_item", "chaohu_city_item", "luan_city_item", "haozhou_city_item",
            "chizhou_city_item", "xuancheng_city_item"};
    private String[] countyOfFuJian = {"fuzhou_city_item", "xiamen_city_item", "putian_city_item", "sanming_city_item", "quanzhou_city_item", "zhangzhou_city_item", "nanp_city_item",
            "longyan_city_item", "ningde_city_item"};
    private String[] countyOfJiangXi = {"nanchang_city_item", "jingdezhen_city_item", "pingxiang_city_item", "jiujiang_city_item", "xinyu_city_item", "yingtan_city_item", "ganzhou_city_item",
            "jian_city_item", "jiangxi_yichun_city_item", "jiangxi_wuzhou_city_item", "shangrao_city_item"};
    private String[] countyOfShanDong = {"jinan_city_item", "qingdao_city_item", "zaobo_city_item", "zaozhuang_city_item", "dongying_city_item", "yantai_city_item", "weifang_city_item", "jining_city_item",
            "taian_city_item", "weihai_city_item", "rizhao_city_item", "laiwu_city_item", "linxi_city_item", "dezhou_city_item", "liaocheng_city_item", "shandong_bingzhou_city_item",
            "heze_city_item"};
    private String[] countyOfHeNan = {"zhenshou_city_item", "kaifang_city_item", "luoyang_city_item", "kaipingshan_city_item", "anyang_city_item", "hebi_city_item", "xinxiang_city_item",
            "jiaozuo_city_item", "buyang_city_item", "xuchang_city_item", "leihe_city_item", "sanmenxia_city_item", "nanyang_city_item", "shangqiu_city_item", "xinyang_city_item",
            "zhoukou_city_item", "zhumadian_city_item"};
    private String[] countyOfHuBei = {"wuhan_city_item", "huangshi_city_item", "shiyan_city_item", "yichang_city_item", "xiangpan_city_item", "erzhou_city_item", "jinmen_city_item",
            "xiaogan_city_item", "hubei_jinzhou_city_item", "huanggang_city_item", "xianning_city_item", "suizhou_city_item", "enshi_city_item", "shenglongjia_city_item"};
    private String[] countyOfHuNan = {"changsha_city_item", "zhuzhou_city_item", "xiangtan_city_item", "hengyang_city_item", "shaoyang_city_item", "yueyang_city_item", "changde_city_item",
            "zhangjiajie_city_item", "yiyang_city_item", "hunan_bingzhou_city_item", "yongzhou_city_item", "huaihua_city_item", "loudi_city_item", "xiangxi_city_item"};
    private String[] countyOfGuangDong = {"guangzhou_city_item", "shaoguan_city_item", "shenzhen_city_item", "zhuhai_city_item", "shantou_city_item", "foshan_city_item", "jiangmen_city_item",
            "zhangjiang_city_item", "maoming_city_item", "zhaoqing_city_item", "huizhou_city_item", "meizhou_city_item", "shanwei_city_item", "heyuan_city_item", "yangjiang_city_item",
            "qingyuan_city_item", "dongguan_city_item", "zhongshan_city_item", "chaozhou_city_item", "jiyang_city_item", "yunfu_city_item"};
    private String[] countyOfGuangXi = {"nanning_city_item", "liuzhou_city_item", "guilin_city_item", "guangxi_wuzhou_city_item", "beihai_city_item", "fangchenggang_city_item", "qinzhou_city_item",
            "guigang_city_item", "yuelin_city_item", "baise_city_item", "hezhou_city_item", "hechi_city_item", "laibing_city_item", "chuangzuo_city_item"};
    private String[] countyOfHaiNan = {"haikou_city_item", "sanya_city_item"};
    /**
     * Three entries, so city positions 0 to 2 of this province each resolve their own county
     * array.
     */
    private String[] countyOfChongQing = {"chongqing_city_item0", "chongqing_city_item1", "chongqing_city_item2"};
    private String[] countyOfSiChuan = {"chengdu_city_item", "zigong_city_item", "panzhihua_city_item", "luzhou_city_item", "deyang_city_item", "mianyang_city_item", "guangyuan_city_item",
            "suining_city_item", "neijiang_city_item", "leshan_city_item", "nanchong_city_item", "meishan_city_item", "yibing_city_item", "guangan_city_item", "dazhou_city_item", "yaan_city_item",
            "bazhong_city_item", "ziyang_city_item", "abei_city_item", "ganmu_city_item", "liangshan_city_item"};
    private String[] countyOfGuiZhou = {"guiyang_city_item", "lupanshui_city_item", "zhunyi_city_item", "anshun_city_item", "tongren_city_item", "qingxinan_city_item", "biji_city_item",
            "qingdongnan_city_item", "qingnan_city_item"};
    private String[] countyOfYunNan = {"kunming_city_item", "qujing_city_item", "yuexi_city_item", "baoshan_city_item", "zhaotong_city_item", "lijiang_city_item", "simao_city_item",
            "lingcang_city_item", "chuxiong_city_item", "honghe_city_item", "wenshan_city_item", "xishuangbanna_city_item", "dali_city_item", "dehuang_city_item", "nujiang_city_item",
            "diqing_city_item"};
    private String[] countyOfXiZang = {"lasa_city_item", "changdu_city_item", "shannan_city_item", "rgeze_city_item", "naqu_city_item", "ali_city_item", "linzhi_city_item"};
    private String[] countyOfShanXi2 = {"xian_city_item", "tongchuan_city_item", "baoji_city_item", "xianyang_city_item", "weinan_city_item", "yanan_city_item", "hanzhong_city_item", "yulin_city_item",
            "ankang_city_item", "shangluo_city_item"};
    private String[] countyOfGanSu = {"lanzhou_city_item", "jiayuguan_city_item", "jinchang_city_item", "baiyin_city_item", "tianshui_city_item", "wuwei_city_item", "zhangyue_city_item",
            "pingliang_city_item", "jiuquan_city_item", "qingyang_city_item", "dingxi_city_item", "longnan_city_item", "linxia_city_item", "gannan_city_item"};
    private String[] countyOfQingHai = {"xining_city_item", "haidong_city_item", "haibai_city_item", "huangnan_city_item", "hainan_city_item", "guluo_city_item", "yushu_city_item", "haixi_city_item"};
    private String[] countyOfNingXia = {"yinchuan_city_item", "shizuishan_city_item", "wuzhong_city_item", "guyuan_city_item", "zhongwei_city_item"};
    private String[] countyOfXinJiang = {"wulumuqi_city_item", "kelamayi_city_item", "tulyfan_city_item", "hami_city_item", "changji_city_item", "boertala_city_item", "bayinguolen_city_item",
            "akesu_city_item", "kemuleisu_city_item", "geshen_city_item", "hetian_city_item", "yili_city_item", "tacheng_city_item", "aleitai_city_item", "shihezi_city_item", "alaer_city_item",
            "tumushihe_city_item", "wujiaqu_city_item"};
    private String[] countyOfHongKong = {"xianggangdao_city_item", "jiulong_city_item", "xinjie_city_item"};
    private String[] countyOfAoMen = {"aomenbandao_city_item", "aomen_lidao_city_item"};
    private String[] countyOfTaiWan = {"taibei_city_item", "xinbei_city_item", "taoyuan_city_item", "taizhong_city_item", "tainan_city_item", "gaoxiong_city_item", "jilong_city_item", "xinzhu_city_item",
            "jiayi_city_item", "xinzhuxian_city_item", "miaoli_city_item", "zhanghua_city_item", "nantou_city_item", "yunlin_city_item", "jiayixian_city_item",
            "pingdong_city_item", "yilan_city_item", "hualian_city_item", "taidong_city_item", "penghu_city_item", "taiwan_jinmen_city_item", "lianjiang_city_item"};
	
	/**
	 * Set together with mActivity in the constructor and in setActivity, and passed to every
	 * ResourceUtils lookup.
	 */
	private Context mContext;
	/**
	 * Receives clicks forwarded by onClick; it may stay null.
	 */
	private OnClickListener listener;
	/**
	 * Optional; each branch that finishes a pick checks it for null before calling onResult.
	 */
	private OnResultListener onResultListener;
	/**
	 * Passed to selectAndChange for the province list. Because Java passes the reference by value,
	 * the adapter built there reaches only the grid, not this field.
	 */
	private ArrayAdapter<CharSequence> province_adapter;
	/** 市 */
	private ArrayAdapter<CharSequence> city_adapter;
	/** 区 */
	private ArrayAdapter<CharSequence> county_adapter;
	
	/**
	 * Inner layout of the inflated view, whose params setContentViewLayoutParams replaces.
	 */
	private RelativeLayout contentView;
    /**
     * Shows the path chosen so far, for example "P", then "P C", then "P C X", since the city and
     * county names start with a space.
     */
    private TextView addressTitleTv;
    /**
     * The single grid reused for all three steps; only its adapter changes.
     */
    private CtmFillGridView addressGridView;
    private Button commitBtn;
    /**
     * External view bound by setAddressTextView that receives the final text. A null value is
     * skipped.
     */
    private TextView addressTv;
    /**
     * Declared as TextView but set from setAddressEditText, so an EditText passed there receives
     * the final text the same way.
     */
    private TextView addressEdt;
    
    /**
     * Root of the inflated layout, used as the popup content and by setPadding and
     * setLayoutParams.
     */
    private View view;
    /**
     * 1 stops after the province, 2 after the city. Any other value runs all three steps. The
     * value is passed unchanged to onResult.
     */
    private int LEVEL = 3;
    /**
     * Selection step: 0 waits for a province, 1 for a city, 2 for a county. Each click advances it
     * by one and the same grid is reused with a new adapter. refresh sets it back to 0.
     */
    private int mark = 0;
    /**
     * Province grid position, which selects the switch branch for the county lookup. A value of -1
     * matches no case.
     */
    private int provinceId = -1;
    /**
     * City grid position, which indexes the county array of the chosen province.
     */
    private int cityId = -1;
    /**
     * These names feed the title, the bound views and onResult. City and county names carry a
     * leading space once set.
     */
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    
	/**
	 * The context must be an Activity, because the cast throws ClassCastException otherwise. Level
	 * is stored before init so that the click handler reads the intended value.
	 */
	public CtmAddressPopWindow(Context context, int level) {
        super(context);
        mActivity = (Activity) context;
        mContext = context;
        this.LEVEL = level;
        // Builds the views and shows the province list, so the popup is ready before it is first
        // shown.
        init();
	}
	
	private void init() {
		// The layout is looked up by name through ResourceUtils, and it is inflated without a
		// parent, so its root gets no parent layout params.
		view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getResourceId(mContext, "layout", "ctm_address_popwindow"), null);
		contentView = (RelativeLayout) view.findViewById(R.id.contentView);
		this.setContentView(view);
		// Both dimensions fill the parent, so the window covers the screen and the inner
		// contentView does the visible layout.
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// Focusable, so the window takes key input such as the back key while shown.
		this.setFocusable(true);
		// Color 0 is fully transparent ARGB, so only the inflated layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
		commitBtn = (Button) view.findViewById(R.id.commitBtn);
		// The commit button only closes the window. It reports nothing, and any steps not yet
		// chosen stay unset.
		commitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                // All closing paths go through onDismiss.
                onDismiss();
			}
		});
		addressTitleTv = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "addressTitleTv"));
		addressGridView = (CtmFillGridView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "addressGridView"));
        // The click handler must be attached before the first list is shown, so the first click is
        // already handled as a province choice.
        loadGridView();
        // Starts at the province list. mark is still 0 here, which matches this content.
        selectAndChange(addressGridView, province_adapter, ResourceUtils.getResourceId(mContext, "array", "province_item"));
	}
	
    /**
     * 设置GridView的点击事件：依次选择省、市、区
     */
	private void loadGridView() {
        // A single handler serves every step. mark tells which list the clicked position belongs
        // to, because the grid itself keeps no step information.
        addressGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // Step 0: the click is a province. mark advances first, so the next click is read
                // as a city even if the LEVEL branch below closes the window.
                if (mark == 0) {
                    mark = 1;
                    // 选择省份
                    provinceId = position;
                    // The item layout passed to ArrayAdapter must be a TextView. findViewById
                    // returns the view itself when its id matches, so that TextView must carry the
                    // id text_adapter_item for this lookup to find it.
                    TextView adapterView = (TextView) v.findViewById(ResourceUtils.getResourceId(mContext, "id", "text_adapter_item"));
                    provinceName = (String) adapterView.getText();
                    // The title shows only the province at this point and is extended on each
                    // later step.
                    addressTitleTv.setText(provinceName);
                    // A resource id, not a position. The cityId field only gets the clicked city
                    // position on the next click.
                    int cityArrayResId = ResourceUtils.getResourceId(mContext, "array", city[position]);
                    // The city list is loaded before the LEVEL check, so at level 1 the grid
                    // already holds that province's cities if the window is shown again without
                    // refresh.
                    loadGridViewData(addressGridView, city_adapter, cityArrayResId);
                    // At level 1 the province alone is the result. The city and county arguments
                    // are empty strings, and cityName and countyName are left as they were.
                    if (LEVEL == 1) {
                        if (addressTv != null) addressTv.setText(provinceName);
                        if (addressEdt != null) addressEdt.setText(provinceName);
                        if (onResultListener != null) onResultListener.onResult(LEVEL, provinceName, "", "");
                        onDismiss();
                    }
                } else if (mark == 1) {
                    // Step 1: the click is a city. mark moves to 2 so that the next click is read
                    // as a county.
                    mark = 2;
                    // 选择市
                    cityId = position;
                    TextView adapterView = (TextView) v.findViewById(ResourceUtils.getResourceId(mContext, "id", "text_adapter_item"));
                    // The leading space separates the city from the province when the two are
                    // joined for display and for the result.
                    cityName = " " + adapterView.getText().toString();
                    addressTitleTv.setText(provinceName + cityName);
                    // The province position chosen in step 0 picks which county array to read. The
                    // city position indexes into that array. For example, provinceId 2 and cityId
                    // 3 take the Hebei branch and load the array named "handan_city_item".
                    switch (provinceId) { // 根据省份加载所选市的区县
                        case 0:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfBeiJing[cityId]));
                            break;
                        case 1:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfTianJing[cityId]));
                            break;
                        case 2:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfHeBei[cityId]));
                            break;
                        case 3:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfShanXi1[cityId]));
                            break;
                        case 4:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfNeiMengGu[cityId]));
                            break;
                        case 5:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfLiaoNing[cityId]));
                            break;
                        case 6:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfJiLin[cityId]));
                            break;
                        case 7:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfHeiLongJiang[cityId]));
                            break;
                        case 8:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfShangHai[cityId]));
                            break;
                        case 9:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfJiangSu[cityId]));
                            break;
                        case 10:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfZheJiang[cityId]));
                            break;
                        case 11:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfAnHui[cityId]));
                            break;
                        case 12:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfFuJian[cityId]));
                            break;
                        case 13:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfJiangXi[cityId]));
                            break;
                        case 14:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfShanDong[cityId]));
                            break;
                        case 15:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfHeNan[cityId]));
                            break;
                        case 16:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfHuBei[cityId]));
                            break;
                        case 17:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfHuNan[cityId]));
                            break;
                        case 18:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfGuangDong[cityId]));
                            break;
                        case 19:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfGuangXi[cityId]));
                            break;
                        case 20:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfHaiNan[cityId]));
                            break;
                        case 21:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfChongQing[cityId]));
                            break;
                        case 22:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfSiChuan[cityId]));
                            break;
                        case 23:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfGuiZhou[cityId]));
                            break;
                        case 24:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfYunNan[cityId]));
                            break;
                        case 25:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfXiZang[cityId]));
                            break;
                        case 26:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfShanXi2[cityId]));
                            break;
                        case 27:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfGanSu[cityId]));
                            break;
                        case 28:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfQingHai[cityId]));
                            break;
                        case 29:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfNingXia[cityId]));
                            break;
                        case 30:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfXinJiang[cityId]));
                            break;
                        case 31:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfHongKong[cityId]));
                            break;
                        case 32:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfAoMen[cityId]));
                            break;
                        case 33:
                            loadGridViewData(addressGridView, county_adapter, ResourceUtils.getResourceId(mContext, "array", countyOfTaiWan[cityId]));
                            break;
                    }
                    // At level 2 the county list is already loaded into the grid before the window
                    // closes, and the county argument is an empty string.
                    if (LEVEL == 2) {
                        if (addressTv != null) addressTv.setText(provinceName + cityName);
                        if (addressEdt != null) addressEdt.setText(provinceName + cityName);
                        if (onResultListener != null) onResultListener.onResult(LEVEL, provinceName, cityName, "");
                        onDismiss();
                    }
                } else if (mark == 2) {
                    // Step 2: the click is a county. mark is not advanced, so any further click
                    // before refresh is again read as a county of the same city.
                    TextView adapterView = (TextView) v.findViewById(ResourceUtils.getResourceId(mContext, "id", "text_adapter_item"));
                    // The county name gets a leading space, the same way as the city name.
                    countyName = " " + (String) adapterView.getText();
                    addressTitleTv.setText(provinceName + cityName + countyName);
                    // All three names are joined, for example "P" + " C" + " X" gives "P C X".
                    if (addressTv != null) addressTv.setText(provinceName + cityName + countyName);
                    if (addressEdt != null) addressEdt.setText(provinceName + cityName + countyName);
                    // LEVEL is passed as stored, so a listener may see 3 or any other value that
                    // is neither 1 nor 2.
                    if (onResultListener != null)
						onResultListener.onResult(LEVEL, provinceName, cityName, countyName);
                    onDismiss();
                }
            }
        });
    }

	/**
	 * 加载文本资源
	 * 
	 * @param addressGridView
	 * @param adapter
	 * @param id
	 */
    private void loadGridViewData(CtmFillGridView addressGridView, ArrayAdapter<CharSequence> adapter, int id) {
        // The adapter is built from a string array resource, with the same item layout at every
        // step. The new adapter is held only in the local parameter, so the field passed by the
        // caller keeps its old value.
        adapter = ArrayAdapter.createFromResource(mActivity, id,
        		ResourceUtils.getResourceId(mContext, "layout", "ctm_address_gridview_item"));
        // Replacing the adapter replaces all grid items. Positions in the next click refer to this
        // list.
        addressGridView.setAdapter(adapter);
    }

    /**
     * 显示GridView并加载资源
     * 
     * @param addressGridView
     * @param adapter
     * @param id
     */
	private void selectAndChange(CtmFillGridView addressGridView, ArrayAdapter<CharSequence> adapter, int id) {
        // Works like loadGridViewData but also makes the grid visible. Both init and refresh use
        // it for the province list.
        addressGridView.setVisibility(View.VISIBLE);
        adapter = ArrayAdapter.createFromResource(mActivity, id,
        		ResourceUtils.getResourceId(mContext, "layout", "ctm_address_gridview_item"));
        addressGridView.setAdapter(adapter);
    }

	@Override
	public void onClick(View arg0) {
		// Forwards a click to the listener set through setOnClickListener. Nothing happens while
		// that listener is null.
		if(listener != null) {
			listener.onClick(arg0);
		}
	}

	/**
	 * Public close used by the commit button, the click handler and outside callers. It only calls
	 * dismiss.
	 */
	public void onDismiss() {
		dismiss();
	}

    /**
     * The grid content returns to the province list. mark, the ids and the stored names are reset
     * so that the next click is taken as a province choice.
     */
    public void refresh() {
        mark = 0;
        provinceId = -1;
        cityId = -1;
        provinceName = "";
        cityName = "";
        countyName = "";
        // The title text and any bound TextView or EditText are not cleared here, so they keep the
        // last chosen path until the next pick overwrites them.
        selectAndChange(addressGridView, province_adapter, ResourceUtils.getResourceId(mContext, "array", "province_item"));
    }

    /**
     * Later resource lookups and adapter creation use the new Activity. Views that were already
     * inflated stay as they are.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        this.mContext = mActivity;
    }

	/**
	 * The view may be null, since each write checks for null first.
	 */
	public void setAddressEditText(EditText addressEdt) {
        this.addressEdt = addressEdt;
	}

    public void setAddressTextView(TextView addressTv) {
        this.addressTv = addressTv;
    }

    /**
     * Holds the target that onClick forwards to.
     */
    public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces any earlier listener. Passing null turns reporting off without affecting dismissal.
	 */
	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	/**
	 * Pads the root view, which fills the whole window.
	 */
	public void setPadding(int left, int top, int right, int bottom) {
		view.setPadding(left, top, right, bottom);
	}
	
	/**
	 * Sets params on the root view. params is the RelativeLayout.LayoutParams type imported in
	 * this file.
	 */
	public void setLayoutParams(LayoutParams params) {
		view.setLayoutParams(params);
	}

    /**
     * Sets params on the inner contentView, so it can be sized or placed within the full-screen
     * root.
     */
    public void setContentViewLayoutParams(LayoutParams params){
        contentView.setLayoutParams(params);
    }

	/**
	 * Places the popup relative to the anchor view: x is the anchor's horizontal center plus
	 * off_x. y is the anchor's top edge, raised by the sys_bottom_height dimension in pixels, plus
	 * off_y.
	 */
	public void showAsPullUp(View v, int off_x, int off_y) {
		int[] location = new int[2];
		int[] center = new int[2];
		v.getLocationOnScreen(location);
		center[0] = location[0] + v.getWidth() / 2;
		center[1] = location[1];
		// Example: an anchor at screen (100, 1800) with width 200, sys_bottom_height equal to 150
		// px and zero offsets gives x = 100 + 200/2 = 200 and y = 1800 − 150 = 1650. Gravity.TOP
		// is applied to these offsets by showAtLocation.
		super.showAtLocation(v, Gravity.TOP, center[0] + off_x, center[1] - v.getContext().getResources().getDimensionPixelSize(ResourceUtils.getResourceId(mContext, "dimen", "sys_bottom_height")) + off_y);
	}
	
	/**
	 * The single callback that receives a finished pick. Levels the pick did not reach arrive as
	 * empty strings. City and county names arrive with a leading space.
	 */
	public interface OnResultListener {
		/**
		 * 返回结果
		 * @param level 选择等级
		 * @param provinceName 省份
		 * @param cityName 城市
		 * @param countyName 区域
		 */
		public void onResult(int level,String provinceName, String cityName, String countyName);
	}
	
}
