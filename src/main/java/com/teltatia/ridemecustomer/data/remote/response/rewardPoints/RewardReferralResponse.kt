/*
 * Holds the reward-points reply Gson decodes; @SerializedName maps snake_case keys to camelCase,
 * and referralCode, typed Any, accepts any JSON type.
 */
package com.teltatia.ridemecustomer.data.remote.response.rewardPoints

import com.google.gson.annotations.SerializedName

data class RewardReferralResponse(
    val error: Boolean,
    val message: String,
    @SerializedName("referral_code")
    val referralCode: Any,
    @SerializedName("reward_point")
    val rewardPoint: Int,
    @SerializedName("status_code")
    val statusCode: Int
)
