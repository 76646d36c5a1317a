/*
 * One wallet record decoded by Gson; timestamps stay raw strings, while bonus, particular and
 * status, typed Any, take whatever JSON arrives.
 */
package com.teltatia.ridemecustomer.data.remote.response.walletDetailResponse

import com.google.gson.annotations.SerializedName

data class WalletDetailData(
    val balance: Float,
    val bonus: Any,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("customer_id")
    val customerId: Int,
    val id: Int,
    val particular: Any,
    val status: Any,
    @SerializedName("updated_at")
    val updatedAt: String
)
