package com.garsaren.lib.base;

import com.garsaren.lib.http.ResultHolder;

/**
 * onDateResult: 数据结果的回调接口
 *
 */
public interface IBase {

    /**
     * 解析完数据之后的处理函数
     *
     *
     * @param reqCode: 请求码
     * @param statusCode: 响应码
     * @param errorMsg: 错误信息
     * @param resultHolder: 解析后转化的数据类型obj
     */
    public void onDateResult(int reqCode, int statusCode, String errorMsg, ResultHolder resultHolder);

}
