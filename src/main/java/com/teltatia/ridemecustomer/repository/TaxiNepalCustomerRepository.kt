/*
 * Declares the customer-side data contract for the ride app, covering sign-up and login, profile,
 * wallet, fares, trips, driver tracking, rewards and notifications. Two call styles are mixed:
 * suspend functions that hand back LiveData of Result for the UI to observe, and RxJava
 * Observables, some wrapped in Result and some emitting the response type directly. Several
 * members come in paired write and read calls over shared local state (app state, driver info, OTP
 * code, notification count), so a value written by one is meant to be seen through its partner.
 */
package com.teltatia.ridemecustomer.repository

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
import com.teltatia.ridemecustomer.enitiy.DriverInfo
import com.teltatia.ridemecustomer.enitiy.NotificationData
import com.teltatia.ridemecustomer.enitiy.UserSignUpInformation
import com.teltatia.ridemecustomer.enitiy.UserUpdateInformation
import com.teltatia.ridemecustomer.internal.networkutils.Result
import com.teltatia.ridemecustomer.util.enums.AppStates

import io.reactivex.Observable

interface TaxiNepalCustomerRepository {

    /**
     * Writes the value that getCachedAppState emits; the read side is an Observable, so callers
     * subscribe rather than get a value straight back.
     */
    fun cacheAppState(appState: AppStates)
    fun getCachedAppState(): Observable<AppStates>

    /**
     * These suspend methods must run inside a coroutine, and their result arrives only once the
     * returned LiveData is observed; Result carries success or failure.
     */
    suspend fun registerCustomer(userSignUpInformation: UserSignUpInformation):
            LiveData<Result<InfoResponse>>

    suspend fun updateCustomer(userUpdateInformation: UserUpdateInformation):
            LiveData<Result<InfoResponse>>

    suspend fun customerDetails(): LiveData<Result<CustomerResponse>>

    suspend fun getVehicles(): LiveData<Result<VehicleResponse>>

    suspend fun walletTopUp(amount: String, walletToken: String): LiveData<Result<InfoResponse>>

    suspend fun walletDetails(): LiveData<Result<WalletDetailResponse>>

    suspend fun reviewDriver(
        tripRequestId: Int,
        driverId: Int,
        reviewForDriver: String,
        ratingForDriver: Float
    ): LiveData<Result<InfoResponse>>

    /**
     * One of only two Observable methods wrapped in Result, so failures can come as a Result value
     * instead of only as a stream error.
     */
    fun tripCalculation(distance: Double, vehicleTypeId: Int): Observable<Result<FareResponse>>

    /**
     * Emits LoginResponse with no Result wrapper, so subscribers must handle errors on the stream
     * itself.
     */
    fun loginCustomer(email: String, password: String): Observable<LoginResponse>

    fun observeOtpCode(): Observable<String>

    /**
     * Takes a nullable DriverInfo, and getDriverInfo emits DriverInfo? as well, so readers must
     * handle null.
     */
    fun storeDriverInfo(driverInfo: DriverInfo?)

    fun redeemRewards(rewardPoints: Int): Observable<ApiResponse>

    fun getDriverInfo(): Observable<DriverInfo?>

    fun getDriverLocation(driverId: Int): Observable<DriverLocationResponse>

    fun clearDriverDataInLocal()

    fun forgetPassword(email: String): Observable<InfoResponse>

    fun verification(otp: String, userId: Int): Observable<InfoResponse>

    fun resendVerificationCode(userID: Int): Observable<InfoResponse>

    fun registerCustomerDevice(deviceId: String): Observable<Result<InfoResponse>>

    fun getNotificationCustomer(): Observable<NotificationData>

    /**
     * The Observable itself is nullable, so callers must check for null before subscribing.
     */
    fun tripHistory(): Observable<TripHistoryResponse>?

    fun cancelTrip(tripRequestId: Int, reason: String): Observable<InfoResponse>

    fun redeemCouponCode(couponCode: String): Observable<ApiResponse>

    fun getRedeemReferral(): Observable<RewardReferralResponse>

    fun fareDeductFromWallet(tripid: String): Observable<InfoResponse>

    /**
     * Writes the code that observeOtpCode emits as a String.
     */
    fun storeOtpCode(otpCode: String)

    fun getNotifcationCount(): Observable<String>

    /**
     * Takes no argument, unlike the other store methods, so the count it writes is not supplied by
     * the caller.
     */
    fun putNotifcationCount()

    fun customerTrip(
        vehicleId: Int,
        customerTripData: CustomerTripData,
        estDistance: Double,
        estFare: Double
    ): Observable<CustomerTripResponse>

    fun changePassword(
        currentPassword: String,
        newPassword: String
    ): Observable<InfoResponse>
}
