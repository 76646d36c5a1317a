/*
 * Wraps a wallet reply, carrying an error flag, message and status code around one
 * WalletDetailData read from results.
 */
package com.teltatia.ridemecustomer.data.remote.response.walletDetailResponse

import com.google.gson.annotations.SerializedName

data class WalletDetailResponse(
    val error: Boolean,
    val message: String,
    @SerializedName("results")
    val results: WalletDetailData,
    @SerializedName("status_code")
    val statusCode: Int
)
