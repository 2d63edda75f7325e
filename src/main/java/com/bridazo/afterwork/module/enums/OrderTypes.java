/*
 * Gives order statuses their integer codes (1 to 7, plus 11 for cancelled) and turns a raw status
 * code into display text.
 */
package com.bridazo.afterwork.module.enums;

public class OrderTypes {
    public enum OrderType {
        OrderStatusCreate(1),                ///< 订单已创建
        OrderStatusPrePayFail(2),           ///< 预支付失败
        OrderStatusPrePaySuccess(3),        ///< 预支付成功
        OrderStatusPayFail(4),               ///< 支付失败
        OrderStatusPaySuccess(5),            ///< 支付成功
        OrderStatusPayWaitRefund(6),         ///< 等待退款
        OrderStatusPayRefundSuccess(7),     ///< 退款完成
        OrderStatusCancelSuccess(11);        ///< 订单已取消

        private int nCode;

        OrderType(int nCode) {
            this.nCode = nCode;
        }

        public int getCode() {
            return nCode;
        }
    }

    /**
     * Compares the raw code against each status in turn. Codes 1, 2 and 3 all map to the booked
     * text, told apart only by a trailing dot or a space and dot. Any other code, such as 0 or 8,
     * falls through to the unknown-status text.
     */
    public static String getOrderStatusText(int status) {
        if(status == OrderType.OrderStatusCreate.getCode())
            return "已预订";
        else if(status == OrderType.OrderStatusPrePayFail.getCode())
            return "已预订.";
        else if(status == OrderType.OrderStatusPrePaySuccess.getCode())
            return "已预订 .";
        else if(status == OrderType.OrderStatusPayFail.getCode())
            return "支付失败";
        else if(status == OrderType.OrderStatusPaySuccess.getCode())
            return "支付成功";
        else if(status == OrderType.OrderStatusPayWaitRefund.getCode())
            return "等待退款";
        else if(status == OrderType.OrderStatusPayRefundSuccess.getCode())
            return "退款完成";
        else if(status == OrderType.OrderStatusCancelSuccess.getCode())
            return "订单已取消";

        return "未知订单状态";
    }
}
