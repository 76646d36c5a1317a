/*
 * Declares the customer app's remote calls in two styles. Most one-shot requests return an RxJava
 * Observable that the caller subscribes to. The suspend functions return nothing and instead
 * publish their outcome into one of the LiveData properties, so a caller starts such a call and
 * then observes the matching property. Fare calculation and device registration return their
 * response already wrapped in Result.
 */
package com.teltatia.ridemecustomer.data.remote.source

import androidx.lifecycle.LiveData

import com.teltatia.ridemecustomer.data.remote.response.ApiResponse
import com.teltatia.ridemecustomer.data.remote.response.CustomerResponse
import com.teltatia.ridemecustomer.data.remote.response.FareResponse
import com.teltatia.ridemecustomer.data.remote.response.InfoResponse
import com.teltatia.ridemecustomer.data.remote.response.TripHistoryResponse
import com.teltatia.ridemecustomer.data.remote.response.VehicleResponse
import com.teltatia.ridemecustomer.data.remote.response.driver.CustomerTripResponse
import com.teltatia.ridemecustomer.data.remote.response.driver.DriverLocationResponse
import com.teltatia.ridemecustomer.data.remote.response.login.LoginResponse
import com.teltatia.ridemecustomer.data.remote.response.rewardPoints.RewardReferralResponse
import com.teltatia.ridemecustomer.data.remote.response.walletDetailResponse.WalletDetailResponse
import com.teltatia.ridemecustomer.enitiy.CustomerTripData
import com.teltatia.ridemecustomer.enitiy.NotificationData
import com.teltatia.ridemecustomer.enitiy.UserSignUpInformation
import com.teltatia.ridemecustomer.enitiy.UserUpdateInformation
import com.teltatia.ridemecustomer.internal.networkutils.Result

import io.reactivex.Observable

interface TaxiNepalCustomerRemoteDataSource {
    /**
     * Each holder receives the outcome of one suspend function below: customer details, vehicles,
     * wallet details, top-up, update, sign-up or driver review. Success and failure arrive on the
     * same stream as a Result, so observers must check which case they got.
     */
    val fetchedCustomerDetailResponse: LiveData<Result<CustomerResponse>>
    val fetchedVehicleResponse: LiveData<Result<VehicleResponse>>
    val fetchedWalletDetailResponse: LiveData<Result<WalletDetailResponse>>
    val fetchedWalletTopUpResponse: LiveData<Result<InfoResponse>>
    val fetchedCustomerUpdateResponse: LiveData<Result<InfoResponse>>
    val fetchedCustomerSignUpResponse: LiveData<Result<InfoResponse>>
    val fetchedReviewDriverResponse: LiveData<Result<InfoResponse>>

    fun loginCustomer(email: String, password: String): Observable<LoginResponse>

    fun getRewardsAndReferral(): Observable<RewardReferralResponse>

    fun verification(otp: String, userId: Int): Observable<InfoResponse>
    fun resendVerificationCode(userID: Int): Observable<InfoResponse>

    fun requestTrip(
        vehicleId: Int,
        customerTripData: CustomerTripData,
        estDistance: Double,
        estFare: Double
    ): Observable<CustomerTripResponse>

    fun tripHistory(): Observable<TripHistoryResponse>

    fun fareDeductFromWallet(tripid: String): Observable<InfoResponse>

    fun forgetPassword(email: String): Observable<InfoResponse>

    fun changePassword(currentPassword: String, newPassword: String): Observable<InfoResponse>

    /**
     * This call and registerDevice emit a Result instead of the bare response, so subscribers
     * inspect the Result rather than reading response fields directly.
     */
    fun tripFareCalculation(
        distance: Double,
        vehicleTypeId: Int
    ): Observable<Result<FareResponse>>

    fun registerDevice(deviceId: String): Observable<Result<InfoResponse>>

    fun getCustomerNotitication(): Observable<NotificationData>

    fun cancelTrip(
        tripRequestId: Int,
        reason: String
    ): Observable<InfoResponse>

    /**
     * Returns nothing. The outcome is delivered through fetchedCustomerUpdateResponse, and
     * signUpCustomer's outcome through fetchedCustomerSignUpResponse.
     */
    suspend fun updateCustomer(
        userUpdateInformation : UserUpdateInformation)

    suspend fun signUpCustomer(
        userSignUpInformation: UserSignUpInformation
    )

    suspend fun reviewDriver(
        tripRequestId: Int,
        driverId: Int,
        reviewForDriver: String,
        ratingForDriver: Float
    )

    /**
     * walletDetails publishes to fetchedWalletDetailResponse and walletTopUp to
     * fetchedWalletTopUpResponse.
     */
    suspend fun walletDetails()

    suspend fun walletTopUp(amount: String,walletToken: String)

    fun getDriverLocation(driverId: Int): Observable<DriverLocationResponse>

    fun redeemCouponCode(couponCode: String): Observable<ApiResponse>

    fun redeemRewards(rewardPoints: Int): Observable<ApiResponse>

    /**
     * These refresh fetchedVehicleResponse and fetchedCustomerDetailResponse, replacing whatever
     * Result those holders had before.
     */
    suspend fun getVehicles()

    suspend fun customerDetails()
}
