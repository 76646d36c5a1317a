/*
 * Sits between callers and the local and remote data sources of the ride customer app. Methods
 * that return RxJava observables take a stream from one data source and attach the injected
 * schedulers: work subscribes on schedulers.subscribeOn and results arrive on
 * schedulers.observeOn. Suspend methods work in two steps. They first call a remote method, then
 * switch to Dispatchers.IO and return a LiveData property read from the remote data source.
 * loginCustomer is the one method that writes to local storage because of a remote response. The
 * OTP, driver info, notification count and app state methods only forward to the local source.
 */
package com.teltatia.ridemecustomer.repository

import androidx.lifecycle.LiveData

import com.teltatia.ridemecustomer.data.local.source.TaxiNepalCustomerLocalDataSource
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
import com.teltatia.ridemecustomer.data.remote.source.TaxiNepalCustomerRemoteDataSource
import com.teltatia.ridemecustomer.enitiy.CustomerTripData
import com.teltatia.ridemecustomer.enitiy.DriverInfo
import com.teltatia.ridemecustomer.enitiy.NotificationData
import com.teltatia.ridemecustomer.enitiy.UserSignUpInformation
import com.teltatia.ridemecustomer.enitiy.UserUpdateInformation
import com.teltatia.ridemecustomer.internal.networkutils.Result
import com.teltatia.ridemecustomer.internal.schedulers.Schedulers
import com.teltatia.ridemecustomer.util.doNothing
import com.teltatia.ridemecustomer.util.enums.AppStates

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state beyond its three injected collaborators, so every value a caller gets comes from
 * one of the two data sources.
 */
class TaxiNepalCustomerRepositoryImpl(
    private val localDataSource: TaxiNepalCustomerLocalDataSource,
    private val remoteDataSource: TaxiNepalCustomerRemoteDataSource,
    private val schedulers: Schedulers) : TaxiNepalCustomerRepository {

    /**
     * The remote call runs on the caller's coroutine context before the switch, and only the
     * property read happens on IO. The result is taken from fetchedWalletDetailResponse rather
     * than from the call's return value, so the call must come before the read.
     */
    override suspend fun walletDetails(): LiveData<Result<WalletDetailResponse>> {

        remoteDataSource.walletDetails()
        return withContext(Dispatchers.IO) {
            return@withContext remoteDataSource.fetchedWalletDetailResponse
        }
    }

    /**
     * Putting subscribeOn after observeOn does not change where the upstream subscribes, because
     * RxJava applies subscribeOn to the whole upstream chain. Results are still delivered on
     * schedulers.observeOn.
     */
    override fun resendVerificationCode(userID: Int): Observable<InfoResponse> {
        return remoteDataSource.resendVerificationCode(userID)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override fun fareDeductFromWallet(tripid: String): Observable<InfoResponse> {
        return remoteDataSource.fareDeductFromWallet(tripid)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override fun verification(otp: String, userId: Int): Observable<InfoResponse> {
        return  remoteDataSource.verification(otp, userId)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)

}


    override fun getNotificationCustomer(): Observable<NotificationData> {
        return remoteDataSource
            .getCustomerNotitication()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }
    /**
     * Takes no argument, so the stored value is decided entirely by the local data source.
     */
    override fun putNotifcationCount() {
        localDataSource.putNotificationCount()
    }

    /**
     * Unlike the other local streams, this one gets no schedulers, so emissions arrive on whatever
     * thread the local source uses.
     */
    override fun getNotifcationCount(): Observable<String> {
        return localDataSource.getNotificationCount()
    }

    /**
     * The map step sits upstream of observeOn, so the token is saved before delivery moves to the
     * observing scheduler, and subscribers see the response only after storage has been attempted.
     */
    override fun loginCustomer(email: String, password: String): Observable<LoginResponse> =
        remoteDataSource.loginCustomer(email, password)
            .map { loginCustomerResponse ->
               if (!loginCustomerResponse.error) {
                  // The token is stored only when error is false. A failed login leaves any
                  // previously stored token in place.
                  localDataSource.storeAccessToken(
                      loginCustomerResponse.customerAccessToken
                  )
              } else {
                 // On the error branch nothing is written. The response still passes through
                 // unchanged, so callers must check its error flag themselves.
                 doNothing()
              }
              // Emits the original response object in both branches, so the map adds a side effect
              // without changing the emitted value.
              loginCustomerResponse
            }
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)



    override fun registerCustomerDevice(deviceId: String): Observable<Result<InfoResponse>> =
        remoteDataSource.registerDevice(deviceId)
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)

    /**
     * Same two-step pattern as walletDetails. The sign-up request is started first, then
     * fetchedCustomerSignUpResponse is handed back for the caller to observe.
     */
    override suspend fun registerCustomer(userSignUpInformation: UserSignUpInformation): LiveData<Result<InfoResponse>> {
        remoteDataSource.signUpCustomer(userSignUpInformation)
        return withContext(Dispatchers.IO) {
            return@withContext remoteDataSource.fetchedCustomerSignUpResponse
        }
    }

    override fun getDriverLocation(driverId: Int): Observable<DriverLocationResponse> =
        remoteDataSource.getDriverLocation(driverId)
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    /**
     * Starts the update request, then returns fetchedCustomerUpdateResponse, read on IO.
     */
    override suspend fun updateCustomer(userUpdateInformation: UserUpdateInformation): LiveData<Result<InfoResponse>> {
        remoteDataSource.updateCustomer(userUpdateInformation)
        return withContext(Dispatchers.IO) {
            return@withContext remoteDataSource.fetchedCustomerUpdateResponse
        }
    }

    /**
     * Amount and wallet token are forwarded as given, and the result is read from
     * fetchedWalletTopUpResponse after the call.
     */
    override suspend fun walletTopUp(amount: String, walletToken: String): LiveData<Result<InfoResponse>> {
        remoteDataSource.walletTopUp(amount, walletToken)
        return withContext(Dispatchers.IO) {
            return@withContext remoteDataSource.fetchedWalletTopUpResponse
        }

    }

    /**
     * Forwards the estimated distance and fare exactly as passed. This method does not check them
     * against tripCalculation.
     */
    override fun customerTrip(vehicleId: Int, customerTripData: CustomerTripData, estDistance: Double, estFare: Double): Observable<CustomerTripResponse> =
        remoteDataSource.requestTrip(vehicleId,customerTripData,estDistance,estFare)
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)


    /**
     * The fare comes back wrapped in Result, so failure may reach the caller inside the emitted
     * value rather than only as an error signal.
     */
    override fun tripCalculation(distance: Double, vehicleTypeId: Int): Observable<Result<FareResponse>> {
        return remoteDataSource.tripFareCalculation(distance, vehicleTypeId)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override fun redeemRewards(rewardPoints: Int): Observable<ApiResponse> {

        return remoteDataSource.redeemRewards(rewardPoints)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * Review text and rating go to the remote source unchanged. The outcome is read from
     * fetchedReviewDriverResponse.
     */
    override suspend fun reviewDriver(tripRequestId: Int, driverId: Int, reviewForDriver: String, ratingForDriver: Float): LiveData<Result<InfoResponse>> {
        remoteDataSource.reviewDriver(tripRequestId, driverId, reviewForDriver, ratingForDriver)
        return withContext(Dispatchers.IO) {
            return@withContext remoteDataSource.fetchedReviewDriverResponse
        }
    }

    /**
     * The return type is nullable, but this body always returns a scheduled chain.
     */
    override fun tripHistory(): Observable<TripHistoryResponse>? {
        return remoteDataSource.tripHistory()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override fun getRedeemReferral(): Observable<RewardReferralResponse> {
        return remoteDataSource.getRewardsAndReferral()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override fun redeemCouponCode(couponCode: String): Observable<ApiResponse> {
        return remoteDataSource.redeemCouponCode(couponCode)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }
    /**
     * Follows the same call-then-read pattern, using fetchedCustomerDetailResponse.
     */
    override suspend fun customerDetails(): LiveData<Result<CustomerResponse>> {

        remoteDataSource.customerDetails()
        return withContext(Dispatchers.IO) {
            return@withContext remoteDataSource.fetchedCustomerDetailResponse
        }
    }

    override fun cancelTrip(tripRequestId: Int, reason : String): Observable<InfoResponse> {
        return remoteDataSource.cancelTrip(tripRequestId,reason)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * Starts the vehicle fetch, then returns fetchedVehicleResponse from the IO context.
     */
    override suspend fun getVehicles(): LiveData<Result<VehicleResponse>> {
        remoteDataSource.getVehicles()
        return withContext(Dispatchers.IO) {
            return@withContext remoteDataSource.fetchedVehicleResponse
        }
    }

    override fun forgetPassword(email: String): Observable<InfoResponse> {

        return remoteDataSource.forgetPassword(email)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    override fun changePassword(currentPassword: String, newPassword: String): Observable<InfoResponse> {
        return remoteDataSource.changePassword(currentPassword, newPassword)
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * Writes the code to local storage only. Subscribers of observeOtpCode see it through the
     * local source's stream.
     */
    override fun storeOtpCode(otpCode: String) {
        localDataSource.storeOtpCode(otpCode)
    }

    /**
     * Reads the stored OTP stream with the app schedulers attached, so consumers receive codes on
     * the observing scheduler.
     */
    override fun observeOtpCode(): Observable<String> {
        return localDataSource.observeOtpCode()
            .observeOn(schedulers.observeOn)
            .subscribeOn(schedulers.subscribeOn)
    }

    /**
     * A null driverInfo is passed through to the local source as is.
     */
    override fun storeDriverInfo(driverInfo: DriverInfo?) {
        localDataSource.storeDriverInfo(driverInfo)
    }

    /**
     * The emitted type is nullable, so consumers must handle a missing driver.
     */
    override fun getDriverInfo(): Observable<DriverInfo?> {
        return localDataSource.getDriverInfo()
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    }

    /**
     * Clears only locally held driver data. No remote call is made.
     */
    override fun clearDriverDataInLocal() {
        localDataSource.clearDriverDataInLocal()
    }

    override fun cacheAppState(appState: AppStates) {
        localDataSource.cacheAppState(appState)
    }

    /**
     * Pairs with cacheAppState: the state written there is read back through this stream on the
     * observing scheduler.
     */
    override fun getCachedAppState(): Observable<AppStates> {
        return localDataSource.getCachedAppState()
            .subscribeOn(schedulers.subscribeOn)
            .observeOn(schedulers.observeOn)
    }

}
