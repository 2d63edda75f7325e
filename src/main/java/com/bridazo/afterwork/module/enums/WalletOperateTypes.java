/*
 * Assigns wallet operations the codes 1 to 4 and maps a raw code to its display label.
 */
package com.bridazo.afterwork.module.enums;

public class WalletOperateTypes {
    public enum WalletOperateType {
        WalletOperateTypeCreate(1),
        WalletOperateTypeWithdraw(2),         ///< 提现请求
        WalletOperateTypeSupplement(3),         ///< 活动订单补款
        WalletOperateTypeIncome(4);            ///< 活动报名费的收入

        private int nCode;

        WalletOperateType(int nCode) {
            this.nCode = nCode;
        }

        public int getCode() {
            return nCode;
        }
    }

    /**
     * Only codes 2, 3 and 4 have labels; create (1) and any unknown code both return the empty
     * string, so callers cannot tell them apart by the text.
     */
    public static String getOperateText(int operateType) {
        if(operateType == WalletOperateType.WalletOperateTypeWithdraw.getCode())
            return "提现";
        else if(operateType == WalletOperateType.WalletOperateTypeSupplement.getCode())
            return "充值";
        else if(operateType == WalletOperateType.WalletOperateTypeIncome.getCode())
            return "报名费收入";
        else
            return "";
    }
}
