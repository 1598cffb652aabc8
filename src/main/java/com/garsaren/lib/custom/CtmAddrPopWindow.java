/*
 * Shows a popup grid where the user picks an address one level at a time: province, then city,
 * then county. The constructor's level sets how many taps finish a selection. init inflates the
 * layout and fills the grid with the province list. Each tap handled in registerGridItemClick
 * reads the tapped label, updates the title and loads the next list, chosen by tap position from
 * the city table and then from that province's county table. The mark field carries the current
 * step between taps, and provinceId from the first tap picks the county table on the second. When
 * a selection completes, the joined names go to the TextView given through setAddressTextView, and
 * onDismiss closes the popup and reloads the province list for the next showing.
 */
package com.garsaren.lib.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.client.custom.CtmFillGridView;
import com.garsaren.lib.util.ResourceUtils;

/**
 * 地址弹出框
 */
public class CtmAddrPopWindow extends PopupWindow implements View.OnClickListener{

	/**
	 * Activity used as the context for inflating the popup layout and for building every grid
	 * adapter. It is set by the constructor and replaced, together with mContext, by setActivity.
	 */
	private Activity mActivity;
	/**
	 * Root of the inflated popup layout. init finds the button, title and grid inside it, and
	 * setLayoutParams and setPadding act on it directly.
	 */
	private View view;
	/**
	 * Button in the layout whose click only closes the popup through onDismiss, without writing
	 * any result.
	 */
	private Button commitBtn;
	/**
	 * Callback that onClick forwards to. It stays null until setOnClickListener is called, and
	 * while it is null onClick does nothing.
	 */
	private View.OnClickListener listener;
	/**
	 * Context passed to every ResourceUtils.getResourceId call in the methods, together with a
	 * resource type and name string. It is set from the constructor argument and later from
	 * setActivity.
	 */
	private Context mContext;
	/**
	 * Receives the final address text when a selection completes. Null is allowed: the choice then
	 * shows only in the title inside the popup, and every write is skipped by a null check.
	 */
	private TextView addressTv;//目标控件
	/**
	 * Only the values 1 and 2 are tested. Any other value, including the default 3, lets selection
	 * continue to the county step.
	 */
	private int LEVEL = 3;//标识---省+市+区，三级联动
	/**
	 * Starts at 0 so that the first tap after construction is read as a province tap, matching the
	 * province list that init loads.
	 */
	private int mark = 0;
	
	/**
	 * Holds the grid position of the province tap. The switch in the item listener branches on it,
	 * so positions 0 to 33 must keep the same order in province_item, in the city table and in the
	 * switch cases. It stays -1 until the first province tap.
	 */
	private int provinceId = -1;//所选中省的id
	/**
	 * Grid position of the city tap. It indexes the county table of the province chosen in
	 * provinceId, so it must be smaller than that table's length, except for the three guarded
	 * cases.
	 */
	private int cityId = -1;//所选中市的id
	/**
	 * Label of the tapped province, with no leading space. It begins every string written to the
	 * title and to addressTv.
	 */
	private String provinceName = "";//所选中的省
	/**
	 * cityName and countyName get a leading space when assigned, so plain concatenation gives
	 * space-separated parts. For example, "A" + " B" + " C" gives "A B C".
	 */
	private String cityName = "";//所选中的市
	private String countyName = "";//所选中的区
	
	/**
	 * Shows the path chosen so far and is updated on every tap. onDismiss does not clear it, so it
	 * still shows the last path when the popup opens again.
	 */
	private TextView addressTitleTv;//地址栏
	
	/**
	 * The single grid reused for all three levels. Each step swaps its adapter instead of adding
	 * or removing views.
	 */
	private CtmFillGridView addressGridView;
	private ArrayAdapter<CharSequence> province_adapter;
	private ArrayAdapter<CharSequence> city_adapter;
	private ArrayAdapter<CharSequence> county_adapter;
	
	/**
	 * Array resource ids of each province's city list, indexed by provinceId. The first tap's
	 * position picks which of these lists the second step shows. Entry n must describe the
	 * province at item n of province_item. For example, a first tap on position 2 loads
	 * heibei_province_item here, and the next tap indexes countyOfHeBei.
	 */
	private int[] city = {																									//省
			ResourceUtils.getResourceId(mContext, "array", "beijin_province_item"),											//北京
			ResourceUtils.getResourceId(mContext, "array", "tianjin_province_item"),										//天津
			ResourceUtils.getResourceId(mContext, "array", "heibei_province_item"),											//河北
			ResourceUtils.getResourceId(mContext, "array", "shanxi1_province_item"),										//山西1
			ResourceUtils.getResourceId(mContext, "array", "neimenggu_province_item"),										//内蒙古
			ResourceUtils.getResourceId(mContext, "array", "liaoning_province_item"),										//辽宁
			ResourceUtils.getResourceId(mContext, "array", "jilin_province_item"),											//吉林
			ResourceUtils.getResourceId(mContext, "array", "heilongjiang_province_item"),									//黑龙江
			ResourceUtils.getResourceId(mContext, "array", "shanghai_province_item"),										//上海
			ResourceUtils.getResourceId(mContext, "array", "jiangsu_province_item"),										//江苏
			ResourceUtils.getResourceId(mContext, "array", "zhejiang_province_item"),										//浙江
			ResourceUtils.getResourceId(mContext, "array", "anhui_province_item"),											//安徽
			ResourceUtils.getResourceId(mContext, "array", "fujian_province_item"),											//福建
			ResourceUtils.getResourceId(mContext, "array", "jiangxi_province_item"),										//江西
			ResourceUtils.getResourceId(mContext, "array", "shandong_province_item"),										//山东
			ResourceUtils.getResourceId(mContext, "array", "henan_province_item"),											//河南
			ResourceUtils.getResourceId(mContext, "array", "hubei_province_item"),											//湖北
			ResourceUtils.getResourceId(mContext, "array", "hunan_province_item"),											//湖南
			ResourceUtils.getResourceId(mContext, "array", "guangdong_province_item"),										//广东
			ResourceUtils.getResourceId(mContext, "array", "guangxi_province_item"),										//广西
			ResourceUtils.getResourceId(mContext, "array", "hainan_province_item"),											//海南
			ResourceUtils.getResourceId(mContext, "array", "chongqing_province_item"),										//重庆
			ResourceUtils.getResourceId(mContext, "array", "sichuan_province_item"),										//四川
			ResourceUtils.getResourceId(mContext, "array", "guizhou_province_item"),										//贵州
			ResourceUtils.getResourceId(mContext, "array", "yunnan_province_item"),											//云南
			ResourceUtils.getResourceId(mContext, "array", "xizang_province_item"),											//西藏
			ResourceUtils.getResourceId(mContext, "array", "shanxi2_province_item"),										//山西2
			ResourceUtils.getResourceId(mContext, "array", "gansu_province_item"),											//甘肃
			ResourceUtils.getResourceId(mContext, "array", "qinghai_province_item"),										//青海
			ResourceUtils.getResourceId(mContext, "array", "linxia_province_item"),											//宁夏
			ResourceUtils.getResourceId(mContext, "array", "xinjiang_province_item"),										//新疆
			ResourceUtils.getResourceId(mContext, "array", "hongkong_province_item"),										//香港
			ResourceUtils.getResourceId(mContext, "array", "aomen_province_item"),											//澳门
			ResourceUtils.getResourceId(mContext, "array", "taiwan_province_item"),											//台湾
			};
	/**
	 * County list ids for each city of the province at position 0, indexed by cityId. Its length
	 * must equal the number of items in beijin_province_item, or a tap past the end throws
	 * ArrayIndexOutOfBoundsException in the switch.
	 */
	private int[] countyOfBeiJing = {																						//北京市
			ResourceUtils.getResourceId(mContext, "array", "beijin_city_item0"),											//北京市
			ResourceUtils.getResourceId(mContext, "array", "beijin_city_item1")												//北京管辖镇
	};
	/**
	 * Table for the province at position 1; case 1 of the switch indexes it by cityId.
	 */
	private int[] countyOfTianJing = {																						//天津市
			ResourceUtils.getResourceId(mContext, "array", "tianjin_city_item0"),											//天津市
			ResourceUtils.getResourceId(mContext, "array", "tianjin_city_item1")											//天津管辖镇
	};
	/**
	 * Entry i holds the county list for city i of the province at position 2, which case 2 of the
	 * switch reads. Eleven entries allow city positions 0 to 10.
	 */
	private int[] countyOfHeBei = {																							//河北
			ResourceUtils.getResourceId(mContext, "array", "shijiazhuang_city_item"),										//石家庄
			ResourceUtils.getResourceId(mContext, "array", "tangshan_city_item"),											//唐山
			ResourceUtils.getResourceId(mContext, "array", "qinghuangdao_city_item"),										//秦皇岛
			ResourceUtils.getResourceId(mContext, "array", "handan_city_item"),												//邯郸
			ResourceUtils.getResourceId(mContext, "array", "xingtai_city_item"),											//邢台
			ResourceUtils.getResourceId(mContext, "array", "baoding_city_item"),											//保定
			ResourceUtils.getResourceId(mContext, "array", "zhangjiakou_city_item"),										//张家口
			ResourceUtils.getResourceId(mContext, "array", "chengde_city_item"),											//承德
			ResourceUtils.getResourceId(mContext, "array", "cangzhou_city_item"),											//沧州
			ResourceUtils.getResourceId(mContext, "array", "langfang_city_item"),											//廊坊
			ResourceUtils.getResourceId(mContext, "array", "hengshui_city_item")											//衡水
	};
	private int[] countyOfShanXi1 = {																						//山西1
			ResourceUtils.getResourceId(mContext, "array", "taiyuan_city_item"),											//太原
			ResourceUtils.getResourceId(mContext, "array", "datong_city_item"),												//大同
			ResourceUtils.getResourceId(mContext, "array", "yangquan_city_item"),											//阳泉
			ResourceUtils.getResourceId(mContext, "array", "changzhi_city_item"),											//长治
			ResourceUtils.getResourceId(mContext, "array", "jincheng_city_item"),											//晋城
			ResourceUtils.getResourceId(mContext, "array", "shuozhou_city_item"),											//朔州
			ResourceUtils.getResourceId(mContext, "array", "jinzhong_city_item"),											//晋中
			ResourceUtils.getResourceId(mContext, "array", "yuncheng_city_item"),											//运城
			ResourceUtils.getResourceId(mContext, "array", "xinzhou_city_item"),											//忻州
			ResourceUtils.getResourceId(mContext, "array", "linfen_city_item"),												//临汾
			ResourceUtils.getResourceId(mContext, "array", "lvliang_city_item")												//吕梁
	};
	private int[] countyOfNeiMengGu = {																						//内蒙古
			ResourceUtils.getResourceId(mContext, "array", "huhehaote_city_item"),											//呼和浩特
			ResourceUtils.getResourceId(mContext, "array", "baotou_city_item"),												//包头
			ResourceUtils.getResourceId(mContext, "array", "wuhai_city_item"),												//乌海
			ResourceUtils.getResourceId(mContext, "array", "chifeng_city_item"),											//赤峰
			ResourceUtils.getResourceId(mContext, "array", "tongliao_city_item"),											//通辽
			ResourceUtils.getResourceId(mContext, "array", "eerduosi_city_item"),											//鄂尔多斯
			ResourceUtils.getResourceId(mContext, "array", "hulunbeier_city_item"),											//呼伦贝尔
			ResourceUtils.getResourceId(mContext, "array", "bayannaoer_city_item"),											//巴彦淖尔
			ResourceUtils.getResourceId(mContext, "array", "wulanchabu_city_item"),											//乌兰察布
			ResourceUtils.getResourceId(mContext, "array", "xinganmeng_city_item"),											//兴安盟
			ResourceUtils.getResourceId(mContext, "array", "xilinguolemeng_city_item"),										//锡林郭勒盟
			ResourceUtils.getResourceId(mContext, "array", "alashanmeng_city_item")											//阿拉善盟
	};
	private int[] countyOfLiaoNing = {																						//辽宁
			ResourceUtils.getResourceId(mContext, "array", "shenyang_city_item"),											//沈阳
			ResourceUtils.getResourceId(mContext, "array", "dalian_city_item"),												//大连
			ResourceUtils.getResourceId(mContext, "array", "anshan_city_item"),												//鞍山
			ResourceUtils.getResourceId(mContext, "array", "wushun_city_item"),												//抚顺
			ResourceUtils.getResourceId(mContext, "array", "benxi_city_item"),												//本溪
			ResourceUtils.getResourceId(mContext, "array", "dandong_city_item"),											//丹东
			ResourceUtils.getResourceId(mContext, "array", "liaoning_jinzhou_city_item"),									//锦州
			ResourceUtils.getResourceId(mContext, "array", "yingkou_city_item"),											//营口
			ResourceUtils.getResourceId(mContext, "array", "fuxin_city_item"),												//阜新
			ResourceUtils.getResourceId(mContext, "array", "liaoyang_city_item"),											//辽阳
			ResourceUtils.getResourceId(mContext, "array", "panjin_city_item"),												//盘锦
			ResourceUtils.getResourceId(mContext, "array", "tieling_city_item"),											//铁岭
			ResourceUtils.getResourceId(mContext, "array", "zhaoyang_city_item"),											//朝阳
			ResourceUtils.getResourceId(mContext, "array", "huludao_city_item")												//葫芦岛
	};
	private int[] countyOfJiLin = {																							//吉林
			ResourceUtils.getResourceId(mContext, "array", "changchun_city_item"),											//长春
			ResourceUtils.getResourceId(mContext, "array", "jilin_city_item"),												//吉林
			ResourceUtils.getResourceId(mContext, "array", "siping_city_item"),												//四平
			ResourceUtils.getResourceId(mContext, "array", "liaoyuan_city_item"),											//辽源
			ResourceUtils.getResourceId(mContext, "array", "tonghua_city_item"),											//通化
			ResourceUtils.getResourceId(mContext, "array", "baishan_city_item"),											//白山
			ResourceUtils.getResourceId(mContext, "array", "songyuan_city_item"),											//松原
			ResourceUtils.getResourceId(mContext, "array", "baicheng_city_item"),											//白城
			ResourceUtils.getResourceId(mContext, "array", "yanbian_city_item")												//延边
	};
	private int[] countyOfHeiLongJiang = {																					//黑龙江
			ResourceUtils.getResourceId(mContext, "array", "haerbing_city_item"),											//哈尔滨
			ResourceUtils.getResourceId(mContext, "array", "qiqihaer_city_item"),											//齐齐哈尔
			ResourceUtils.getResourceId(mContext, "array", "jixi_city_item"),												//鸡西
			ResourceUtils.getResourceId(mContext, "array", "hegang_city_item"),												//鹤岗
			ResourceUtils.getResourceId(mContext, "array", "shuangyashan_city_item"),										//双鸭山
			ResourceUtils.getResourceId(mContext, "array", "daqing_city_item"),												//大庆
			ResourceUtils.getResourceId(mContext, "array", "heilongjiang_yichun_city_item"),								//伊春
			ResourceUtils.getResourceId(mContext, "array", "jiamusi_city_item"),											//佳木斯
			ResourceUtils.getResourceId(mContext, "array", "qitaihe_city_item"),											//七台河
			ResourceUtils.getResourceId(mContext, "array", "mudanjiang_city_item"),											//牡丹江
			ResourceUtils.getResourceId(mContext, "array", "heihe_city_item"),												//黑河
			ResourceUtils.getResourceId(mContext, "array", "suihua_city_item"),												//绥化
			ResourceUtils.getResourceId(mContext, "array", "daxinganling_city_item")										//大兴安岭
	};
	/**
	 * Table for case 8. Two entries allow city positions 0 and 1.
	 */
	private int[] countyOfShangHai = {																						//上海
			ResourceUtils.getResourceId(mContext, "array", "shanghai_city_item0"),											//上海
			ResourceUtils.getResourceId(mContext, "array", "shanghai_city_item1")											//上海管辖区
	};
	private int[] countyOfJiangSu = {																						//江苏
			ResourceUtils.getResourceId(mContext, "array", "nanjing_city_item"),											//南京
			ResourceUtils.getResourceId(mContext, "array", "wuxi_city_item"),												//无锡
			ResourceUtils.getResourceId(mContext, "array", "xuzhou_city_item"),												//徐州
			ResourceUtils.getResourceId(mContext, "array", "changzhou_city_item"),											//常州
			ResourceUtils.getResourceId(mContext, "array", "nanjing_suzhou_city_item"),										//苏州
			ResourceUtils.getResourceId(mContext, "array", "nantong_city_item"),											//南通
			ResourceUtils.getResourceId(mContext, "array", "lianyungang_city_item"),										//连云港
			ResourceUtils.getResourceId(mContext, "array", "huaian_city_item"),												//淮安
			ResourceUtils.getResourceId(mContext, "array", "yancheng_city_item"),											//盐城
			ResourceUtils.getResourceId(mContext, "array", "yangzhou_city_item"),											//扬州
			ResourceUtils.getResourceId(mContext, "array", "zhenjiang_city_item"),											//镇江
			ResourceUtils.getResourceId(mContext, "array", "jiangsu_taizhou_city_item"),									//泰州
			ResourceUtils.getResourceId(mContext, "array", "suqian_city_item")												//宿迁
	};
	private int[] countyOfZheJiang = {																						//浙江
			ResourceUtils.getResourceId(mContext, "array", "hangzhou_city_item"),											//杭州
			ResourceUtils.getResourceId(mContext, "array", "ningbo_city_item"),												//宁波
			ResourceUtils.getResourceId(mContext, "array", "wenzhou_city_item"),											//温州
			ResourceUtils.getResourceId(mContext, "array", "jiaxing_city_item"),											//嘉兴
			ResourceUtils.getResourceId(mContext, "array", "huzhou_city_item"),												//湖州
			ResourceUtils.getResourceId(mContext, "array", "shaoxing_city_item"),											//绍兴
			ResourceUtils.getResourceId(mContext, "array", "jinhua_city_item"),												//金华
			ResourceUtils.getResourceId(mContext, "array", "quzhou_city_item"),												//衢州
			ResourceUtils.getResourceId(mContext, "array", "zhoushan_city_item"),											//舟山
			ResourceUtils.getResourceId(mContext, "array", "zejiang_huzhou_city_item"),										//台州
			ResourceUtils.getResourceId(mContext, "array", "lishui_city_item")												//丽水
	};
	private int[] countyOfAnHui = {																							//安徽
			ResourceUtils.getResourceId(mContext, "array", "hefei_city_item"),												//合肥
			ResourceUtils.getResourceId(mContext, "array", "wuhu_city_item"),												//芜湖
			ResourceUtils.getResourceId(mContext, "array", "bengbu_city_item"),												//蚌埠
			ResourceUtils.getResourceId(mContext, "array", "huainan_city_item"),											//淮南
			ResourceUtils.getResourceId(mContext, "array", "maanshan_city_item"),											//马鞍山
			ResourceUtils.getResourceId(mContext, "array", "huaibei_city_item"),											//淮北
			ResourceUtils.getResourceId(mContext, "array", "tongling_city_item"),											//铜陵
			ResourceUtils.getResourceId(mContext, "array", "anqing_city_item"),												//安庆
			ResourceUtils.getResourceId(mContext, "array", "huangshan_city_item"),											//黄山
			ResourceUtils.getResourceId(mContext, "array", "chuzhou_city_item"),											//滁州
			ResourceUtils.getResourceId(mContext, "array", "fuyang_city_item"),												//阜阳
			ResourceUtils.getResourceId(mContext, "array", "anhui_suzhou_city_item"),										//宿州
			ResourceUtils.getResourceId(mContext, "array", "chaohu_city_item"),												//巢湖
			ResourceUtils.getResourceId(mContext, "array", "luan_city_item"),												//六安
			ResourceUtils.getResourceId(mContext, "array", "haozhou_city_item"),											//亳州
			ResourceUtils.getResourceId(mContext, "array", "chizhou_city_item"),											//池州
			ResourceUtils.getResourceId(mContext, "array", "xuancheng_city_item")											//宣城
	};
	private int[] countyOfFuJian = {																						//福建
			ResourceUtils.getResourceId(mContext, "array", "fuzhou_city_item"),												//福州(区)
			ResourceUtils.getResourceId(mContext, "array", "xiamen_city_item"),												//厦门
			ResourceUtils.getResourceId(mContext, "array", "putian_city_item"),												//莆田
			ResourceUtils.getResourceId(mContext, "array", "sanming_city_item"),											//三明
			ResourceUtils.getResourceId(mContext, "array", "quanzhou_city_item"),											//泉州
			ResourceUtils.getResourceId(mContext, "array", "zhangzhou_city_item"),											//漳州
			ResourceUtils.getResourceId(mContext, "array", "nanp_city_item"),												//南平
			ResourceUtils.getResourceId(mContext, "array", "longyan_city_item"),											//龙岩
			ResourceUtils.getResourceId(mContext, "array", "ningde_city_item")												//宁德
	};
	private int[] countyOfJiangXi = {																						//江西
			ResourceUtils.getResourceId(mContext, "array", "nanchang_city_item"),											//南昌
			ResourceUtils.getResourceId(mContext, "array", "jingdezhen_city_item"),											//景德镇
			ResourceUtils.getResourceId(mContext, "array", "pingxiang_city_item"),											//萍乡
			ResourceUtils.getResourceId(mContext, "array", "jiujiang_city_item"),											//九江
			ResourceUtils.getResourceId(mContext, "array", "xinyu_city_item"),												//新余
			ResourceUtils.getResourceId(mContext, "array", "yingtan_city_item"),											//鹰潭
			ResourceUtils.getResourceId(mContext, "array", "ganzhou_city_item"),											//赣州
			ResourceUtils.getResourceId(mContext, "array", "jian_city_item"),												//吉安
			ResourceUtils.getResourceId(mContext, "array", "jiangxi_yichun_city_item"),										//宜春
			ResourceUtils.getResourceId(mContext, "array", "jiangxi_wuzhou_city_item"),										//抚州
			ResourceUtils.getResourceId(mContext, "array", "shangrao_city_item")											//上饶
	};
	private int[] countyOfShanDong = {																						//山东
			ResourceUtils.getResourceId(mContext, "array", "jinan_city_item"),												//济南
			ResourceUtils.getResourceId(mContext, "array", "qingdao_city_item"),											//青岛
			ResourceUtils.getResourceId(mContext, "array", "zaobo_city_item"),												//淄博
			ResourceUtils.getResourceId(mContext, "array", "zaozhuang_city_item"),											//枣庄
			ResourceUtils.getResourceId(mContext, "array", "dongying_city_item"),											//东营
			ResourceUtils.getResourceId(mContext, "array", "yantai_city_item"),												//烟台
			ResourceUtils.getResourceId(mContext, "array", "weifang_city_item"),											//潍坊
			ResourceUtils.getResourceId(mContext, "array", "jining_city_item"),												//济宁
			ResourceUtils.getResourceId(mContext, "array", "taian_city_item"),												//泰安
			ResourceUtils.getResourceId(mContext, "array", "weihai_city_item"),												//威海
			ResourceUtils.getResourceId(mContext, "array", "rizhao_city_item"),												//日照
			ResourceUtils.getResourceId(mContext, "array", "laiwu_city_item"),												//莱芜
			ResourceUtils.getResourceId(mContext, "array", "linxi_city_item"),												//临沂
			ResourceUtils.getResourceId(mContext, "array", "dezhou_city_item"),												//德州
			ResourceUtils.getResourceId(mContext, "array", "liaocheng_city_item"),											//聊城
			ResourceUtils.getResourceId(mContext, "array", "shandong_bingzhou_city_item"),									//滨州
			ResourceUtils.getResourceId(mContext, "array", "heze_city_item")												//菏泽
	};
	private int[] countyOfHeNan = {																							//河南
			ResourceUtils.getResourceId(mContext, "array", "zhenshou_city_item"),											//郑州
			ResourceUtils.getResourceId(mContext, "array", "kaifang_city_item"),											//开封
			ResourceUtils.getResourceId(mContext, "array", "luoyang_city_item"),											//洛阳
			ResourceUtils.getResourceId(mContext, "array", "kaipingshan_city_item"),										//平顶山
			ResourceUtils.getResourceId(mContext, "array", "anyang_city_item"),												//安阳
			ResourceUtils.getResourceId(mContext, "array", "hebi_city_item"),												//鹤壁
			ResourceUtils.getResourceId(mContext, "array", "xinxiang_city_item"),											//新乡
			ResourceUtils.getResourceId(mContext, "array", "jiaozuo_city_item"),											//焦作
			ResourceUtils.getResourceId(mContext, "array", "buyang_city_item"),												//濮阳
			ResourceUtils.getResourceId(mContext, "array", "xuchang_city_item"),											//许昌
			ResourceUtils.getResourceId(mContext, "array", "leihe_city_item"),												//漯河
			ResourceUtils.getResourceId(mContext, "array", "sanmenxia_city_item"),											//三门峡
			ResourceUtils.getResourceId(mContext, "array", "nanyang_city_item"),											//南阳
			ResourceUtils.getResourceId(mContext, "array", "shangqiu_city_item"),											//商丘
			ResourceUtils.getResourceId(mContext, "array", "xinyang_city_item"),											//信阳
			ResourceUtils.getResourceId(mContext, "array", "zhoukou_city_item"),											//周口
			ResourceUtils.getResourceId(mContext, "array", "zhumadian_city_item")											//驻马店
	};
	private int[] countyOfHuBei = {																							//湖北
			ResourceUtils.getResourceId(mContext, "array", "wuhan_city_item"),												//武汉
			ResourceUtils.getResourceId(mContext, "array", "huangshi_city_item"),											//黄石
			ResourceUtils.getResourceId(mContext, "array", "shiyan_city_item"),												//十堰
			ResourceUtils.getResourceId(mContext, "array", "yichang_city_item"),											//宜昌
			ResourceUtils.getResourceId(mContext, "array", "xiangpan_city_item"),											//襄樊
			ResourceUtils.getResourceId(mContext, "array", "erzhou_city_item"),												//鄂州
			ResourceUtils.getResourceId(mContext, "array", "jinmen_city_item"),												//荆门
			ResourceUtils.getResourceId(mContext, "array", "xiaogan_city_item"),											//孝感
			ResourceUtils.getResourceId(mContext, "array", "hubei_jinzhou_city_item"),										//荆州
			ResourceUtils.getResourceId(mContext, "array", "huanggang_city_item"),											//黄冈
			ResourceUtils.getResourceId(mContext, "array", "xianning_city_item"),											//咸宁
			ResourceUtils.getResourceId(mContext, "array", "suizhou_city_item"),											//随州
			ResourceUtils.getResourceId(mContext, "array", "enshi_city_item"),												//恩施
			ResourceUtils.getResourceId(mContext, "array", "shenglongjia_city_item")										//省直辖
	};
	private int[] countyOfHuNan = {																							//湖南
			ResourceUtils.getResourceId(mContext, "array", "changsha_city_item"),											//长沙
			ResourceUtils.getResourceId(mContext, "array", "zhuzhou_city_item"),											//株州
			ResourceUtils.getResourceId(mContext, "array", "xiangtan_city_item"),											//湘潭
			ResourceUtils.getResourceId(mContext, "array", "hengyang_city_item"),											//衡阳
			ResourceUtils.getResourceId(mContext, "array", "shaoyang_city_item"),											//邵阳
			ResourceUtils.getResourceId(mContext, "array", "yueyang_city_item"),											//岳阳
			ResourceUtils.getResourceId(mContext, "array", "changde_city_item"),											//常德
			ResourceUtils.getResourceId(mContext, "array", "zhangjiajie_city_item"),										//张家界
			ResourceUtils.getResourceId(mContext, "array", "yiyang_city_item"),												//益阳
			ResourceUtils.getResourceId(mContext, "array", "hunan_bingzhou_city_item"),										//郴州
			ResourceUtils.getResourceId(mContext, "array", "yongzhou_city_item"),											//永州
			ResourceUtils.getResourceId(mContext, "array", "huaihua_city_item"),											//怀化
			ResourceUtils.getResourceId(mContext, "array", "loudi_city_item"),												//娄底
			ResourceUtils.getResourceId(mContext, "array", "xiangxi_city_item")												//湘西
	};
	private int[] countyOfGuangDong = {																						//广东
			ResourceUtils.getResourceId(mContext, "array", "guangzhou_city_item"),											//广州
			ResourceUtils.getResourceId(mContext, "array", "shaoguan_city_item"),											//韶关
			ResourceUtils.getResourceId(mContext, "array", "shenzhen_city_item"),											//深圳
			ResourceUtils.getResourceId(mContext, "array", "zhuhai_city_item"),												//珠海
			ResourceUtils.getResourceId(mContext, "array", "shantou_city_item"),											//汕头
			ResourceUtils.getResourceId(mContext, "array", "foshan_city_item"),												//佛山
			ResourceUtils.getResourceId(mContext, "array", "jiangmen_city_item"),											//江门
			ResourceUtils.getResourceId(mContext, "array", "zhangjiang_city_item"),											//湛江
			ResourceUtils.getResourceId(mContext, "array", "maoming_city_item"),											//茂名
			ResourceUtils.getResourceId(mContext, "array", "zhaoqing_city_item"),											//肇庆
			ResourceUtils.getResourceId(mContext, "array", "huizhou_city_item"),											//惠州
			ResourceUtils.getResourceId(mContext, "array", "meizhou_city_item"),											//梅州
			ResourceUtils.getResourceId(mContext, "array", "shanwei_city_item"),											//汕尾
			ResourceUtils.getResourceId(mContext, "array", "heyuan_city_item"),												//河源
			ResourceUtils.getResourceId(mContext, "array", "yangjiang_city_item"),											//阳江
			ResourceUtils.getResourceId(mContext, "array", "qingyuan_city_item"),											//清远
			ResourceUtils.getResourceId(mContext, "array", "dongguan_city_item"),											//东莞
			ResourceUtils.getResourceId(mContext, "array", "zhongshan_city_item"),											//中山
			ResourceUtils.getResourceId(mContext, "array", "chaozhou_city_item"),											//潮州
			ResourceUtils.getResourceId(mContext, "array", "jiyang_city_item"),												//揭阳
			ResourceUtils.getResourceId(mContext, "array", "yunfu_city_item")												//云浮
	};
	private int[] countyOfGuangXi = {																						//广西
			ResourceUtils.getResourceId(mContext, "array", "nanning_city_item"),											//南宁
			ResourceUtils.getResourceId(mContext, "array", "liuzhou_city_item"),											//柳州
			ResourceUtils.getResourceId(mContext, "array", "guilin_city_item"),												//桂林
			ResourceUtils.getResourceId(mContext, "array", "guangxi_wuzhou_city_item"),										//梧州
			ResourceUtils.getResourceId(mContext, "array", "beihai_city_item"),												//北海
			ResourceUtils.getResourceId(mContext, "array", "fangchenggang_city_item"),										//防城港
			ResourceUtils.getResourceId(mContext, "array", "qinzhou_city_item"),											//钦州
			ResourceUtils.getResourceId(mContext, "array", "guigang_city_item"),											//贵港
			ResourceUtils.getResourceId(mContext, "array", "yuelin_city_item"),												//玉林
			ResourceUtils.getResourceId(mContext, "array", "baise_city_item"),												//百色
			ResourceUtils.getResourceId(mContext, "array", "hezhou_city_item"),												//贺州
			ResourceUtils.getResourceId(mContext, "array", "hechi_city_item"),												//河池
			ResourceUtils.getResourceId(mContext, "array", "laibing_city_item"),											//来宾
			ResourceUtils.getResourceId(mContext, "array", "chuangzuo_city_item")											//崇左
	};
	private int[] countyOfHaiNan = {																						//海南
			ResourceUtils.getResourceId(mContext, "array", "haikou_city_item"),												//海口
			ResourceUtils.getResourceId(mContext, "array", "sanya_city_item")												//三亚
	};
	/**
	 * Three entries allow city positions 0 to 2 for case 21. The trailing comma after the last
	 * entry is legal in a Java array initializer and adds no element.
	 */
	private int[] countyOfChongQing = {																						//重庆
			ResourceUtils.getResourceId(mContext, "array", "chongqing_city_item0"),											//重庆
			ResourceUtils.getResourceId(mContext, "array", "chongqing_city_item1"),											//县
			ResourceUtils.getResourceId(mContext, "array", "chongqing_city_item2"),											//办事处
	};
	private int[] countyOfSiChuan = {																						//四川
			ResourceUtils.getResourceId(mContext, "array", "chengdu_city_item"),											//成都
			ResourceUtils.getResourceId(mContext, "array", "zigong_city_item"),												//自贡
			ResourceUtils.getResourceId(mContext, "array", "panzhihua_city_item"),											//攀枝花
			ResourceUtils.getResourceId(mContext, "array", "luzhou_city_item"),												//泸州
			ResourceUtils.getResourceId(mContext, "array", "deyang_city_item"),												//德阳
			ResourceUtils.getResourceId(mContext, "array", "mianyang_city_item"),											//绵阳
			ResourceUtils.getResourceId(mContext, "array", "guangyuan_city_item"),											//广元
			ResourceUtils.getResourceId(mContext, "array", "suining_city_item"),											//遂宁
			ResourceUtils.getResourceId(mContext, "array", "neijiang_city_item"),											//内江
			ResourceUtils.getResourceId(mContext, "array", "leshan_city_item"),												//乐山
			ResourceUtils.getResourceId(mContext, "array", "nanchong_city_item"),											//南充
			ResourceUtils.getResourceId(mContext, "array", "meishan_city_item"),											//眉山
			ResourceUtils.getResourceId(mContext, "array", "yibing_city_item"),												//宜宾
			ResourceUtils.getResourceId(mContext, "array", "guangan_city_item"),											//广安
			ResourceUtils.getResourceId(mContext, "array", "dazhou_city_item"),												//达州
			ResourceUtils.getResourceId(mContext, "array", "yaan_city_item"),												//雅安
			ResourceUtils.getResourceId(mContext, "array", "bazhong_city_item"),											//巴中
			ResourceUtils.getResourceId(mContext, "array", "ziyang_city_item"),												//资阳
			ResourceUtils.getResourceId(mContext, "array", "abei_city_item"),												//阿坝
			ResourceUtils.getResourceId(mContext, "array", "ganmu_city_item"),												//甘孜
			ResourceUtils.getResourceId(mContext, "array", "liangshan_city_item")											//凉山
	};
	private int[] countyOfGuiZhou = {																						//贵州
			ResourceUtils.getResourceId(mContext, "array", "guiyang_city_item"),											//贵阳
			ResourceUtils.getResourceId(mContext, "array", "lupanshui_city_item"),											//六盘水
			ResourceUtils.getResourceId(mContext, "array", "zhunyi_city_item"),												//遵义
			ResourceUtils.getResourceId(mContext, "array", "anshun_city_item"),												//安顺
			ResourceUtils.getResourceId(mContext, "array", "tongren_city_item"),											//铜仁
			ResourceUtils.getResourceId(mContext, "array", "qingxinan_city_item"),											//黔西南
			ResourceUtils.getResourceId(mContext, "array", "biji_city_item"),												//毕节
			ResourceUtils.getResourceId(mContext, "array", "qingdongnan_city_item"),										//黔东南
			ResourceUtils.getResourceId(mContext, "array", "qingnan_city_item")												//黔南
	};
	private int[] countyOfYunNan = {																						//云南
			ResourceUtils.getResourceId(mContext, "array", "kunming_city_item"),											//昆明
			ResourceUtils.getResourceId(mContext, "array", "qujing_city_item"),												//曲靖
			ResourceUtils.getResourceId(mContext, "array", "yuexi_city_item"),												//玉溪
			ResourceUtils.getResourceId(mContext, "array", "baoshan_city_item"),											//保山
			ResourceUtils.getResourceId(mContext, "array", "zhaotong_city_item"),											//昭通
			ResourceUtils.getResourceId(mContext, "array", "lijiang_city_item"),											//丽江
			ResourceUtils.getResourceId(mContext, "array", "simao_city_item"),												//思茅
			ResourceUtils.getResourceId(mContext, "array", "lingcang_city_item"),											//临沧
			ResourceUtils.getResourceId(mContext, "array", "chuxiong_city_item"),											//楚雄
			ResourceUtils.getResourceId(mContext, "array", "honghe_city_item"),												//红河
			ResourceUtils.getResourceId(mContext, "array", "wenshan_city_item"),											//文山
			ResourceUtils.getResourceId(mContext, "array", "xishuangbanna_city_item"),										//西双版纳
			ResourceUtils.getResourceId(mContext, "array", "dali_city_item"),												//大理
			ResourceUtils.getResourceId(mContext, "array", "dehuang_city_item"),											//德宏
			ResourceUtils.getResourceId(mContext, "array", "nujiang_city_item"),											//怒江
			ResourceUtils.getResourceId(mContext, "array", "diqing_city_item")												//迪庆
	};
	private int[] countyOfXiZang = {																						//西藏
			ResourceUtils.getResourceId(mContext, "array", "lasa_city_item"),												//拉萨
			ResourceUtils.getResourceId(mContext, "array", "changdu_city_item"),											//昌都
			ResourceUtils.getResourceId(mContext, "array", "shannan_city_item"),											//山南
			ResourceUtils.getResourceId(mContext, "array", "rgeze_city_item"),												//日喀则
			ResourceUtils.getResourceId(mContext, "array", "naqu_city_item"),												//那曲
			ResourceUtils.getResourceId(mContext, "array", "ali_city_item"),												//阿里
			ResourceUtils.getResourceId(mContext, "array", "linzhi_city_item")												//林芝
	};
	/**
	 * Table for case 26, the position whose city list is shanxi2_province_item in the city table.
	 */
	private int[] countyOfShanXi2 = {																						//陕西
			ResourceUtils.getResourceId(mContext, "array", "xian_city_item"),												//西安
			ResourceUtils.getResourceId(mContext, "array", "tongchuan_city_item"),											//铜川
			ResourceUtils.getResourceId(mContext, "array", "baoji_city_item"),												//宝鸡
			ResourceUtils.getResourceId(mContext, "array", "xianyang_city_item"),											//咸阳
			ResourceUtils.getResourceId(mContext, "array", "weinan_city_item"),												//渭南
			ResourceUtils.getResourceId(mContext, "array", "yanan_city_item"),												//延安
			ResourceUtils.getResourceId(mContext, "array", "hanzhong_city_item"),											//汉中
			ResourceUtils.getResourceId(mContext, "array", "yulin_city_item"),												//榆林
			ResourceUtils.getResourceId(mContext, "array", "ankang_city_item"),												//安康
			ResourceUtils.getResourceId(mContext, "array", "shangluo_city_item")											//商洛
	};
	private int[] countyOfGanSu = {																							//甘肃
			ResourceUtils.getResourceId(mContext, "array", "lanzhou_city_item"),											//兰州
			ResourceUtils.getResourceId(mContext, "array", "jiayuguan_city_item"),											//嘉峪关
			ResourceUtils.getResourceId(mContext, "array", "jinchang_city_item"),											//金昌
			ResourceUtils.getResourceId(mContext, "array", "baiyin_city_item"),												//白银
			ResourceUtils.getResourceId(mContext, "array", "tianshui_city_item"),											//天水
			ResourceUtils.getResourceId(mContext, "array", "wuwei_city_item"),												//武威
			ResourceUtils.getResourceId(mContext, "array", "zhangyue_city_item"),											//张掖
			ResourceUtils.getResourceId(mContext, "array", "pingliang_city_item"),											//平凉
			ResourceUtils.getResourceId(mContext, "array", "jiuquan_city_item"),											//酒泉
			ResourceUtils.getResourceId(mContext, "array", "qingyang_city_item"),											//庆阳
			ResourceUtils.getResourceId(mContext, "array", "dingxi_city_item"),												//定西
			ResourceUtils.getResourceId(mContext, "array", "longnan_city_item"),											//陇南
			ResourceUtils.getResourceId(mContext, "array", "linxia_city_item"),												//临夏
			ResourceUtils.getResourceId(mContext, "array", "gannan_city_item")												//甘南
	};
	private int[] countyOfQingHai = {																						//青海
			ResourceUtils.getResourceId(mContext, "array", "xining_city_item"),												//西宁
			ResourceUtils.getResourceId(mContext, "array", "haidong_city_item"),											//海东
			ResourceUtils.getResourceId(mContext, "array", "haibai_city_item"),												//海白
			ResourceUtils.getResourceId(mContext, "array", "huangnan_city_item"),											//黄南
			ResourceUtils.getResourceId(mContext, "array", "hainan_city_item"),												//海南
			ResourceUtils.getResourceId(mContext, "array", "guluo_city_item"),												//果落
			ResourceUtils.getResourceId(mContext, "array", "yushu_city_item"),												//玉树
			ResourceUtils.getResourceId(mContext, "array", "haixi_city_item")												//海西
	};
	/**
	 * Table for case 29, the position whose city list is linxia_province_item in the city table.
	 */
	private int[] countyOfNingXia = {																						//宁夏
			ResourceUtils.getResourceId(mContext, "array", "yinchuan_city_item"),											//银川
			ResourceUtils.getResourceId(mContext, "array", "shizuishan_city_item"),											//石嘴山
			ResourceUtils.getResourceId(mContext, "array", "wuzhong_city_item"),											//吴忠
			ResourceUtils.getResourceId(mContext, "array", "guyuan_city_item"),												//固原
			ResourceUtils.getResourceId(mContext, "array", "zhongwei_city_item")											//中卫
	};
	private int[] countyOfXinJiang = {																						//新疆
			ResourceUtils.getResourceId(mContext, "array", "wulumuqi_city_item"),											//乌鲁木齐
			ResourceUtils.getResourceId(mContext, "array", "kelamayi_city_item"),											//克拉玛依
			ResourceUtils.getResourceId(mContext, "array", "tulyfan_city_item"),											//吐鲁番
			ResourceUtils.getResourceId(mContext, "array", "hami_city_item"),												//哈密
			ResourceUtils.getResourceId(mContext, "array", "changji_city_item"),											//昌吉
			ResourceUtils.getResourceId(mContext, "array", "boertala_city_item"),											//博尔塔拉
			ResourceUtils.getResourceId(mContext, "array", "bayinguolen_city_item"),										//巴音郭楞
			ResourceUtils.getResourceId(mContext, "array", "akesu_city_item"),												//阿克苏
			ResourceUtils.getResourceId(mContext, "array", "kemuleisu_city_item"),											//克目雷苏
			ResourceUtils.getResourceId(mContext, "array", "geshen_city_item"),												//疏勒
			ResourceUtils.getResourceId(mContext, "array", "hetian_city_item"),												//和田
			ResourceUtils.getResourceId(mContext, "array", "yili_city_item"),												//伊犁
			ResourceUtils.getResourceId(mContext, "array", "tacheng_city_item"),											//塔城
			ResourceUtils.getResourceId(mContext, "array", "aleitai_city_item"),											//阿勒泰
			ResourceUtils.getResourceId(mContext, "array", "shihezi_city_item"),											//石河子
			ResourceUtils.getResourceId(mContext, "array", "alaer_city_item"),												//阿拉尔
			ResourceUtils.getResourceId(mContext, "array", "tumushihe_city_item"),											//图木舒克
			ResourceUtils.getResourceId(mContext, "array", "wujiaqu_city_item")												//五家渠
	};
	/**
	 * Empty table. Case 31 compares cityId with its length, and grid positions are never negative,
	 * so every city tap for this province goes to finishAtCity. countyOfAoMen and countyOfTaiWan
	 * below behave the same way for cases 32 and 33.
	 */
	private int[] countyOfHongKong = {																						//香港特别行政区
	};
	private int[] countyOfAoMen = {																							//澳门特别行政区
	};
	private int[] countyOfTaiWan = {																						//台湾
	};
	
	/**
	 * level：1.省
	 *        2.省+市
	 *        3.省+市+区
	 * @param context
	 * @param level
	 */
	public CtmAddrPopWindow(Context context,int level) {
		// The PopupWindow is created with the context only; content view, size and background are
		// set afterwards in init.
		super(context);
		// The cast requires the context to be an Activity. Any other Context type throws
		// ClassCastException here, before any view is built.
		mActivity = (Activity) context;
		mContext = context;
		// Stored before init runs, although init itself does not read it. The value matters only
		// later, inside the item listener.
		LEVEL = level;
		// init must run after mActivity and mContext are assigned, because it inflates the layout
		// and looks up every view and array through them.
		init();
	}
	
	/**
	 * 实例化数据和控件
	 */
	private void init(){
		// Inflated with a null parent, so the root's layout parameters from the layout file are
		// not applied. setLayoutParams can supply them afterwards.
		view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getResourceId(mContext, "layout", "ctm_address_popwindow"), null);
		// The inflated view must become the content before the views below are looked up, because
		// every findViewById call searches inside it.
		this.setContentView(view);
		// With both dimensions set to WRAP_CONTENT, the popup is sized to its content rather than
		// given fixed pixel values.
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take focus and receive key events while it is shown.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		commitBtn = (Button) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "commitBtn"));
		// The commit button only closes the popup. addressTv is written only when a full tap
		// sequence completes, so pressing the button mid-selection leaves the target text
		// unchanged and resets the grid to provinces.
		commitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDismiss();
			}
		});
		// Title and grid are looked up by id name in the inflated layout; the item listener uses
		// both.
		addressTitleTv = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "addressTitleTv"));
		addressGridView = (CtmFillGridView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "addressGridView"));
		registerGridItemClick();
		// Starts the grid at the province list, matching mark's initial value of 0. onDismiss
		// repeats this same call to reset the popup for its next showing.
		selectAndChange(addressGridView, province_adapter, ResourceUtils.getResourceId(mContext, "array", "province_item"));//默认省级菜单
	}
	
	/**
	 * 注册点击事件
	 */
	private void registerGridItemClick(){
		// One listener handles all three levels. It branches on mark, not on which adapter is set,
		// so mark and the loaded list must always change together.
		addressGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				
				// mark tells which list is on screen: 0 for provinces, 1 for cities, 2 for
				// counties. It only moves forward here. onDismiss sets it back to 0, so a popup
				// instance shown again starts from the provinces.
				if(mark == 0){//省级
					// Advanced before the list changes, so the next tap is read as a city tap. At
					// level 1, the onDismiss call below sets it back to 0.
					mark = 1;
					// The position doubles as an index into city, so the province list and the
					// city table must have the same length and order.
					provinceId = position;
					TextView item = (TextView) itemView.findViewById(ResourceUtils.getResourceId(mContext, "id", "text_adapter_item"));
					// getText returns a CharSequence. The cast relies on the label holding a plain
					// String, as text set from a string array normally does.
					provinceName = (String) item.getText();
					addressTitleTv.setText(provinceName);
					// The city list is loaded even at level 1, where the onDismiss below replaces
					// it at once with the province list.
					loadGridViewData(addressGridView, city_adapter, city[position]);//加载二级菜单
					// At level 1 the province alone is the result. For example, tapping the first
					// province writes its label to addressTv, closes the popup and leaves mark at
					// 0 for the next showing.
					if(LEVEL == 1){//1级
						if(addressTv != null){
							addressTv.setText(provinceName);
						}
						onDismiss();
					}
				}else if(mark == 1){//市级
					// Set to 2 before the county table loads. finishAtCity and the level 2 block
					// both set it back to 0 through onDismiss, so only level 3 reaches the county
					// branch.
					mark = 2;
					// Kept in a field so the switch below and later reads see the same position.
					cityId = position;
				    TextView item = (TextView) itemView.findViewById(ResourceUtils.getResourceId(mContext, "id", "text_adapter_item"));
					cityName = " "+(String) item.getText();
					addressTitleTv.setText(provinceName + cityName);
					
					//加载对应省市区数据
					switch (provinceId) {
					case 0:
						loadGridViewData(addressGridView, county_adapter, countyOfBeiJing[cityId]);	
						break;
					case 1:
						loadGridViewData(addressGridView, county_adapter, countyOfTianJing[cityId]);
						break;
					case 2:
						loadGridViewData(addressGridView, county_adapter, countyOfHeBei[cityId]);
						break;
					case 3:
						loadGridViewData(addressGridView, county_adapter, countyOfShanXi1[cityId]);
						break;
					case 4:
						loadGridViewData(addressGridView, county_adapter, countyOfNeiMengGu[cityId]);
						break;
					case 5:
						loadGridViewData(addressGridView, county_adapter, countyOfLiaoNing[cityId]);
						break;
					case 6:
						loadGridViewData(addressGridView, county_adapter, countyOfJiLin[cityId]);
						break;
					case 7:
						loadGridViewData(addressGridView, county_adapter, countyOfHeiLongJiang[cityId]);
						break;
					case 8:
						loadGridViewData(addressGridView, county_adapter, countyOfShangHai[cityId]);
						break;
					case 9:
						loadGridViewData(addressGridView, county_adapter, countyOfJiangSu[cityId]);
						break;
					case 10:
						loadGridViewData(addressGridView, county_adapter, countyOfZheJiang[cityId]);
						break;
					case 11:
						loadGridViewData(addressGridView, county_adapter, countyOfAnHui[cityId]);
						break;
					case 12:
						loadGridViewData(addressGridView, county_adapter, countyOfFuJian[cityId]);
						break;
					case 13:
						loadGridViewData(addressGridView, county_adapter, countyOfJiangXi[cityId]);
						break;
					case 14:
						loadGridViewData(addressGridView, county_adapter, countyOfShanDong[cityId]);
						break;
					case 15:
						loadGridViewData(addressGridView, county_adapter, countyOfHeNan[cityId]);
						break;
					case 16:
						loadGridViewData(addressGridView, county_adapter, countyOfHuBei[cityId]);
						break;
					case 17:
						loadGridViewData(addressGridView, county_adapter, countyOfHuNan[cityId]);
						break;
					case 18:
						loadGridViewData(addressGridView, county_adapter, countyOfGuangDong[cityId]);
						break;
					case 19:
						loadGridViewData(addressGridView, county_adapter, countyOfGuangXi[cityId]);
						break;
					case 20:
						loadGridViewData(addressGridView, county_adapter, countyOfHaiNan[cityId]);
						break;
					case 21:
						loadGridViewData(addressGridView, county_adapter, countyOfChongQing[cityId]);
						break;
					case 22:
						loadGridViewData(addressGridView, county_adapter, countyOfSiChuan[cityId]);
						break;
					case 23:
						loadGridViewData(addressGridView, county_adapter, countyOfGuiZhou[cityId]);
						break;
					case 24:
						loadGridViewData(addressGridView, county_adapter, countyOfYunNan[cityId]);
						break;
					case 25:
						loadGridViewData(addressGridView, county_adapter, countyOfXiZang[cityId]);
						break;
					case 26:
						loadGridViewData(addressGridView, county_adapter, countyOfShanXi2[cityId]);
						break;
					case 27:
						loadGridViewData(addressGridView, county_adapter, countyOfGanSu[cityId]);
						break;
					case 28:
						loadGridViewData(addressGridView, county_adapter, countyOfQingHai[cityId]);
						break;
					case 29:
						loadGridViewData(addressGridView, county_adapter, countyOfNingXia[cityId]);
						break;
					case 30:
						loadGridViewData(addressGridView, county_adapter, countyOfXinJiang[cityId]);
						break;
					case 31:
						// Only the last three cases check the index, because their tables are
						// empty. The earlier cases rely on each table's length matching its city
						// list.
						if(cityId < countyOfHongKong.length){
							loadGridViewData(addressGridView, county_adapter, countyOfHongKong[cityId]);
						}else{
							// With no county list, the choice ends at province plus city whatever
							// the level. At level 3 this is the only path that finishes after two
							// taps.
							finishAtCity();
						}
						break;
					case 32:
						if(cityId < countyOfAoMen.length){
							loadGridViewData(addressGridView, county_adapter, countyOfAoMen[cityId]);
						}else{
							finishAtCity();
						}
						break;
					case 33:
						if(cityId < countyOfTaiWan.length){
							loadGridViewData(addressGridView, county_adapter, countyOfTaiWan[cityId]);
						}else{
							finishAtCity();
						}
						break;

					default:
						break;
					}
					
					// Runs after the switch, so at level 2 the county list is loaded first and
					// then replaced by the provinces in onDismiss. For positions 31 to 33,
					// finishAtCity has already written the same text and dismissed, and this block
					// writes and dismisses a second time.
					if(LEVEL == 2){//2级
						if(addressTv != null){
							addressTv.setText(provinceName + cityName);
						}
						onDismiss();
					}
				}else if(mark == 2){//区级
					// Reached only when LEVEL is neither 1 nor 2, because those levels send mark
					// back to 0 through onDismiss after their last tap. The tapped county
					// completes the path.
					TextView item = (TextView) itemView.findViewById(ResourceUtils.getResourceId(mContext, "id", "text_adapter_item"));
					countyName = " "+(String) item.getText();
					// Example: provinceName "A", cityName " B" and countyName " C" give "A B C" in
					// both the title and addressTv.
					addressTitleTv.setText(provinceName + cityName + countyName);
					if(addressTv != null){
						addressTv.setText(provinceName + cityName + countyName);
					}
					// Closing sets mark back to 0, so the next showing starts at the provinces.
					// provinceId and cityId keep their last values until new taps overwrite them.
					onDismiss();
				}
				
			}
		});
	}
	
	/**
	 * Ends the selection at the city level for provinces whose county table has no entry for the
	 * tapped city. It writes province plus city to addressTv when one is set, then closes and
	 * resets through onDismiss.
	 */
	private void finishAtCity(){
		if(addressTv != null){
			addressTv.setText(provinceName + cityName);
		}
		onDismiss();
	}

	/**
	 * Builds a new ArrayAdapter from the string array with the given id on every call and sets it
	 * on the grid, using ctm_address_gridview_item for each cell. The id must name a string array
	 * resource, because createFromResource reads it with getTextArray.
	 */
	private void loadGridViewData(CtmFillGridView addressGridView,
			ArrayAdapter<CharSequence> adapter, int item) {
		addressGridView
		.setAdapter(ArrayAdapter
				.createFromResource(
						mActivity,
						item,
						ResourceUtils.getResourceId(mContext, "layout", "ctm_address_gridview_item")));
	}

	/**
	 * Performs the same adapter swap as loadGridViewData and also makes the grid visible. init and
	 * onDismiss use it to show the province list.
	 */
	private void selectAndChange(CtmFillGridView addressGridView,
			ArrayAdapter<CharSequence> adapter, int item) {
		addressGridView.setVisibility(View.VISIBLE);
		addressGridView
				.setAdapter(ArrayAdapter
						.createFromResource(
								mActivity,
								item,
								ResourceUtils.getResourceId(mContext, "layout", "ctm_address_gridview_item")));
	}

	/**
	 * Forwards a click to the listener set through setOnClickListener. With no listener set, the
	 * click is ignored.
	 */
	@Override
	public void onClick(View view) {
		if(listener != null){
			listener.onClick(view);
		}
	}
	
	/**
	 * 隐藏框
	 */
	public void onDismiss() {
		// Closes the popup and returns mark and the grid to the provinces. The chosen names and
		// the ids stay as they are.
		this.dismiss(); 
		mark = 0;
		// The province list is rebuilt after the window is dismissed, so it is already in place
		// the next time the popup is shown.
		selectAndChange(addressGridView, province_adapter, ResourceUtils.getResourceId(mContext, "array", "province_item"));
	}
	
	/**
	 * 设置Activity
	 * @param mActivity
	 */
	public void setActivity(Activity mActivity){
		// Later adapters and resource lookups use the new Activity. The view inflated in init and
		// its children stay as they were.
		this.mActivity = mActivity;
		this.mContext = mActivity;
	}
	
	/**
	 * 显示到地址文本编辑框
	 * @param addressTv
	 */
	public void setAddressTextView(TextView addressTv){
		// Each completed selection overwrites this view's text. Passing null stops results from
		// being written anywhere but the title.
		this.addressTv = addressTv;
	}
	
	/**
	 * 设置弹出框布局
	 * @param lp
	 */
	public void setLayoutParams(RelativeLayout.LayoutParams lp) {
		// Sets layout parameters on the content root, which was inflated without a parent and so
		// carries none from its layout file.
		view.setLayoutParams(lp);
	}

	/**
	 * 设置点击监听器
	 * @param listener
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		// Replaces any earlier listener. Passing null turns forwarding off.
		this.listener = listener;
	}
	
	/**
	 * 设置内边距
	 */
	public void setPadding(int left,int top,int right,int bottom){
		// Values are in pixels and pad the content root around the title, grid and button.
		view.setPadding(left, top, right, bottom);
	}
	
	/**
     * 向上弹出
     * @param parent
     * @param Xoff
     * @param Yoff
     */
	public void showAsPullUp(View parent, int Xoff, int Yoff) {
		// Two-element arrays, because getLocationOnScreen fills x at index 0 and y at index 1.
		int[] location = new int[2];
		int[] windowPos = new int[2];
		// The parent must already be laid out. Its width and screen position come from its current
		// layout, and getWidth returns 0 before layout.
		parent.getLocationOnScreen(location);
		// x is the horizontal center of the parent on screen; y below is the parent's top edge.
		windowPos[0] = location[0] + parent.getWidth() / 2;
		windowPos[1] = location[1];
		// Worked example: a parent at screen position (100, 800), 200 wide, with sys_bottom_height
		// resolving to 120 pixels and zero offsets, gives x 200 and y 680, passed to
		// showAtLocation with Gravity.TOP. getDimensionPixelSize converts the dimension to whole
		// pixels.
		super.showAtLocation(parent, Gravity.TOP, windowPos[0] + Xoff,
				windowPos[1] - parent.getContext().getResources().getDimensionPixelSize(ResourceUtils.getResourceId(mContext, "dimen", "sys_bottom_height")) + Yoff);
	}
	
}
