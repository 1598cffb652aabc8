/*
 * Models an income entry mapped from upper-case keys. timeGroupTitle and dataList carry no JSON
 * name and can group entries under a heading. toString prints the group title first and then every
 * field.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class IncomeInfo extends BaseModel{

    private static final long serialVersionUID = -9148861541121525913L;
    @JSONField(name = "ORDER_TICHENG_ID")
    public String incomeId;//收益ID
    @JSONField(name = "TICHENG_MONEY")
    public String incomeMoney;//收益金额
    @JSONField(name = "TICHENG_TYPE")
    public String incomeType;//收益类型
    @JSONField(name = "ORDER_NO")
    public String orderNo;//订单编号
    @JSONField(name = "GUANJIA_ID")
    public String houseKeeperId;//关联管家ID
    @JSONField(name = "USERNAME")
    public String userName;//用户名
    @JSONField(name = "ADD_TIME")
    public String datetime;//添加时间

    public String timeGroupTitle;

    /**
     * With no JSONField name, fastjson matches this field only to a key literally named dataList.
     */
    public List<IncomeInfo> dataList;

    public IncomeInfo() {
    }

    @Override
    public String toString() {
        StringBuffer bufferStr = new StringBuffer();
        StringBuffer sb = bufferStr.append("{");
        sb = sb.append("timeGroupTitle:").append(timeGroupTitle);
        sb = sb.append(", incomeId:").append(incomeId);
        sb = sb.append(", incomeMoney:").append(incomeMoney);
        sb = sb.append(", incomeType:").append(incomeType);
        sb = sb.append(", orderNo:").append(orderNo);
        sb = sb.append(", houseKeeperId:").append(houseKeeperId);
        sb = sb.append(", userName:").append(userName);
        sb = sb.append(", datetime:").append(datetime);
        // Appending the list calls each nested IncomeInfo's toString, so a group prints its
        // entries in turn, e.g. dataList:[{timeGroupTitle:null, ...}].
        sb = sb.append(", dataList:").append(dataList);
        sb = sb.append("}");
        return sb.toString();
    }

}
