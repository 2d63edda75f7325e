/*
 * Assigns integer codes to the payment methods, from 0 for no payment needed to 6 for enterprise
 * payment; no member has code 3, so a 3 from elsewhere matches none of them.
 */
package com.bridazo.afterwork.module.enums;

public class PayTypes {
    public enum PayType {
        PayTypeNone(0),                      ///< 无需支付
        PayTypeWX(1),                        ///< 微信支付
        PayTypeAli(2),                       ///< 支付宝支付
        PayTypeWallet(4),                    ///< 钱包支付
        PayTypeMobile(5),                    ///< 移动支付
        PayTypeEnterprise(6);                ///< 企业支付

        private int nCode;

        PayType(int nCode) {
            this.nCode = nCode;
        }

        public int getCode() {
            return nCode;
        }
    }
}
