/*
 * Decodes the wallet total as a float. WalletInfoType wraps it in ApiResponse.
 */
package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;

public class WalletInfo implements Serializable {

    @SerializedName("total")
    public float total;

    public static class WalletInfoType extends ApiResponse<WalletInfo>{
    }
}
