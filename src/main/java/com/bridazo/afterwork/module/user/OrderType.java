/*
 * Order state codes 1 to 7, each with a display label. MyOrdersAdapter shows the label for every
 * row and styles code 5 as paid.
 */
package com.bridazo.afterwork.module.user;

public class OrderType {
    public static int OrderStatusCreate = 1;
    public static int OrderStatusPrePayFail = 2;
    public static int OrderStatusPrePaySuccess = 3;
    public static int OrderStatusPayFail = 4;
    public static int OrderStatusPaySuccess = 5;
    public static int OrderStatusPayWaitRefund = 6;
    public static int OrderStatusPayRefundSuccess = 7;

    /**
     * Compares against the fields' current values in order. Any code matching none of them, such
     * as 0 or 8, gets the unknown-state label.
     */
    public static String getOrderStatus(int orderStatus){
        if (orderStatus == OrderStatusCreate) {
           return "已预订";
        } else if (orderStatus == OrderStatusPrePayFail) {
            return "预支付失败";

        } else if (orderStatus == OrderStatusPrePaySuccess) {
            return "预支付成功";

        } else if (orderStatus == OrderStatusPayFail) {
            return "支付失败";

        } else if (orderStatus == OrderStatusPaySuccess) {
            return "支付成功";

        } else if (orderStatus == OrderStatusPayWaitRefund) {
            return "等待退款";

        } else if (orderStatus == OrderStatusPayRefundSuccess) {

            return "退款完成";
        }
        return "未知订单状态";
    }
}
