/*
 * Keeps the current order, its numbers and a paying flag in static fields shared across the whole
 * process.
 */
package com.garsaren.client.logic.pay;

import com.garsaren.client.api.model.OrderInfo;

public class PayState {

    public static OrderInfo orderInfo;
    public static String orderNo;
    public static String tradeNo;
    public static boolean paying = false;

}
