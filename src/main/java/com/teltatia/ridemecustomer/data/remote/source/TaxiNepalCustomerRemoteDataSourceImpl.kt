/*
 * Implements the remote data source on top of the API service and NetworkUtils. The Observable
 * methods mostly hand the service's Observable straight back; only the fare and
 * device-registration calls go through networkUtils.rxSafeApiCall to produce Result values. The
 * suspend methods run their request inside networkUtils.safeApiCall and store the returned Result
 * in a private MutableLiveData, which the matching read-only property exposes. Each call therefore
 * replaces the previous outcome for its observers. Sign-up and profile update first turn their
 * inputs into multipart parts: text fields as text/plain and the profile picture as an image file
 * part.
 */
package com.teltatia.ridemecustomer.data.remote.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemecustomer.data.remote.api.TaxiNepalCustomerApiService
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
import com.teltatia.ridemecustomer.internal.networkutils.NetworkUtils
import com.teltatia.ridemecustomer.internal.networkutils.Result

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Media type given to every text form field in signUpCustomer and updateCustomer.
 */
private const val TEXT_PLAIN = "text/plain"

class TaxiNepalCustomerRemoteDataSourceImpl(
    private val apiService: TaxiNepalCustomerApiService,
    private val networkUtils: NetworkUtils
) : TaxiNepalCustomerRemoteDataSource {
    override fun resendVerificationCode(userID: Int): Observable<InfoResponse> {
        return apiService.resendVerificationCode(userID)
    }

    /**
     * toInt() runs when this method is called, before any subscription. A non-numeric tripid such
     * as "12a" therefore throws NumberFormatException to the caller instead of reaching the
     * Observable.
     */
    override fun fareDeductFromWallet(tripid: String): Observable<InfoResponse> {
        return apiService.fareDeductFromWallet(tripid.toInt())
    }

    override fun verification(otp: String, userId: Int): Observable<InfoResponse> {
        return apiService.verification(otp, userId)
    }



    override fun getCustomerNotitication(): Observable<NotificationData> {
        return apiService.getCustomerNotitication()
    }


    /**
     * Private writable holders. Each is exposed only through the LiveData getter of the same name
     * without the underscore, so outside code can observe results but not post them.
     */
    private val _fetchedWalletDetailResponse = MutableLiveData<Result<WalletDetailResponse>>()
    private val _fetchedWalletTopUpResponse = MutableLiveData<Result<InfoResponse>>()
    private val _fetchedCustomerSignUpResponse = MutableLiveData<Result<InfoResponse>>()
    private val _fetchedCustomerUpdateResponse = MutableLiveData<Result<InfoResponse>>()
    private val _fetchedReviewDriverResponse = MutableLiveData<Result<InfoResponse>>()

    private val _fetchedCustomerDetailResponse =
        MutableLiveData<Result<CustomerResponse>>()
    private val _fetchedVehicleResponse = MutableLiveData<Result<VehicleResponse>>()

    override val fetchedWalletTopUpResponse: LiveData<Result<InfoResponse>>
        get() = _fetchedWalletTopUpResponse
    override val fetchedReviewDriverResponse: LiveData<Result<InfoResponse>>
        get() = _fetchedReviewDriverResponse
    override val fetchedCustomerSignUpResponse: LiveData<Result<InfoResponse>>
        get() = _fetchedCustomerSignUpResponse
    override val fetchedCustomerUpdateResponse: LiveData<Result<InfoResponse>>
        get() = _fetchedCustomerUpdateResponse
    override val fetchedCustomerDetailResponse: LiveData<Result<CustomerResponse>>
        get() = _fetchedCustomerDetailResponse
    override val fetchedVehicleResponse: LiveData<Result<VehicleResponse>>
        get() = _fetchedVehicleResponse

    override fun redeemRewards(rewardPoints: Int): Observable<ApiResponse> {
        return apiService.redeemRewardsAsync(rewardPoints)
    }

    override fun getRewardsAndReferral(): Observable<RewardReferralResponse> {
        return apiService.getRewardAndReferralAsync()
    }

    override fun redeemCouponCode(couponCode: String): Observable<ApiResponse> {
        return apiService.redeemCouponCode(couponCode)
    }

    override fun tripFareCalculation(
        distance: Double, vehicleTypeId: Int
    ): Observable<Result<FareResponse>> {
        // rxSafeApiCall wraps the service's tripFareAsync request so that subscribers receive a
        // Result<FareResponse> rather than the bare response.
        return networkUtils.rxSafeApiCall {
            apiService.tripFareAsync(distance, vehicleTypeId)
        }
    }


    override fun registerDevice(deviceId: String): Observable<Result<InfoResponse>> {
        return networkUtils.rxSafeApiCall {
            apiService.registerDeviceAsync(deviceId)
        }
    }

    override fun loginCustomer(email: String, password: String): Observable<LoginResponse> {
        return apiService.loginCustomerAsync(email, password)
    }




    /**
     * safeApiCall returns the Result of the awaited top-up request. postValue hands that Result to
     * the main thread, so this function may run on any dispatcher. If two posts happen before
     * delivery, observers receive only the later one.
     */
    override suspend fun walletTopUp(amount: String, walletToken: String) {
        val fetchedWalletTopUpResponse = networkUtils.safeApiCall {
            apiService.walletTopUpAsync(amount, walletToken).await()
        }

        _fetchedWalletTopUpResponse.postValue(fetchedWalletTopUpResponse)
    }

    override val fetchedWalletDetailResponse: LiveData<Result<WalletDetailResponse>>
        get() = _fetchedWalletDetailResponse


    override suspend fun walletDetails() {
        val fetchedWalletDetailsResponse = networkUtils.safeApiCall {
            apiService.getWalletDetailsAsync().await()
        }
        _fetchedWalletDetailResponse.postValue(fetchedWalletDetailsResponse)
    }

    /**
     * Every text field becomes its own text/plain body and the picture at userImage becomes a file
     * part. The parts are then passed to registerCustomerAsync by position, so swapping two
     * arguments would still compile but would send a value under the wrong field.
     */
    override suspend fun signUpCustomer(userSignUpInformation: UserSignUpInformation) {
        val firstName =
            RequestBody.create(MediaType.parse(TEXT_PLAIN), userSignUpInformation.firstName)
        val middleName =
            RequestBody.create(MediaType.parse(TEXT_PLAIN), userSignUpInformation.middleName)
        val lastName =
            RequestBody.create(MediaType.parse(TEXT_PLAIN), userSignUpInformation.lastName)
        val email = RequestBody.create(MediaType.parse(TEXT_PLAIN), userSignUpInformation.email)
        val mobile = RequestBody.create(MediaType.parse(TEXT_PLAIN), userSignUpInformation.mobile)
        val userName =
            RequestBody.create(MediaType.parse(TEXT_PLAIN), userSignUpInformation.username)
        val password =
            RequestBody.create(MediaType.parse(TEXT_PLAIN), userSignUpInformation.password)
        val confirmPassword = RequestBody.create(
            MediaType.parse(TEXT_PLAIN),
            userSignUpInformation.confirmPassword
        )
        val referralCode = RequestBody.create(
            MediaType.parse(TEXT_PLAIN),
            userSignUpInformation.referralCode
        )

        // Only a File handle is made here. OkHttp reads the file's bytes when the body is written,
        // so a missing or unreadable path shows up when the request is sent rather than on this
        // line.
        val userImage = File(userSignUpInformation.userImage)
        val body = RequestBody.create(MediaType.parse("image/*"), userImage)
        // The part is named profile_image and takes the file's own name as its filename; for
        // example, a path ending in avatar.jpg is sent with filename avatar.jpg.
        val imageBody = MultipartBody.Part.createFormData("profile_image", userImage.name, body)

        val signUpResponse = networkUtils.safeApiCall {
            apiService.registerCustomerAsync(
                firstName,
                middleName,
                lastName,
                email,
                mobile,
                imageBody,
                userName,
                password,
                confirmPassword,
                referralCode
            ).await()
        }
        // Success and failure are both set on the same holder, so observers must check the
        // Result type.
        _fetchedCustomerSignUpResponse.value = signUpResponse
    }

    override fun getDriverLocation(driverId: Int): Observable<DriverLocationResponse> {
        return apiService.getDriverLocation(driverId)
    }

    override suspend fun updateCustomer(userUpdateInformation: UserUpdateInformation) {
        val firstName =
            RequestBody.create(MediaType.parse(TEXT_PLAIN), userUpdateInformation.firstName)
        val middleName =
            RequestBody.create(MediaType.parse(TEXT_PLAIN), userUpdateInformation.middleName)
        val lastName =
            RequestBody.create(MediaType.parse(TEXT_PLAIN), userUpdateInformation.lastName)

        // Same image handling as sign-up: the file is read only when the request body is written.
        val userImage = File(userUpdateInformation.userImage)
        val body = RequestBody.create(MediaType.parse("image/*"), userImage)
        val imageBody = MultipartBody.Part.createFormData("profile_image", userImage.name, body)

        val mobile = RequestBody.create(MediaType.parse(TEXT_PLAIN), userUpdateInformation.mobile)
        val email = RequestBody.create(MediaType.parse(TEXT_PLAIN), userUpdateInformation.email)
        val pAddress =
            RequestBody.create(MediaType.parse(TEXT_PLAIN), userUpdateInformation.pAddress)
        val tAddress =
            RequestBody.create(MediaType.parse(TEXT_PLAIN), userUpdateInformation.tAddress)

        val fetchedCustomerUpdateResponse = networkUtils.safeApiCall {
            apiService.updateCustomerAsync(
                firstName,
                middleName,
                lastName,
                imageBody,
                mobile,
                email,
                pAddress,
                tAddress
            ).await()
        }
        // Unlike walletDetails and walletTopUp, this assigns value directly, which LiveData allows
        // only on the main thread. This function must therefore resume on the main thread, and
        // sign-up, driver review, customer details and vehicles follow the same rule.
        _fetchedCustomerUpdateResponse.value = fetchedCustomerUpdateResponse
    }

    override fun requestTrip(
        vehicleId: Int,
        customerTripData: CustomerTripData,
        estDistance: Double,
        estFare: Double
    ): Observable<CustomerTripResponse> {
        // The arguments are positional and mostly Strings and Doubles, so their order must match
        // customerTripRequestAsync's declaration exactly. Swapping a latitude with a longitude
        // would still compile.
        return apiService.customerTripRequestAsync(
            customerTripData.pickUpLocation,
            customerTripData.pickUpLatitude,
            customerTripData.pickLongitude,
            customerTripData.destinationLocation,
            customerTripData.destinationLatitude,
            customerTripData.destinationLongitude,
            customerTripData.currentLocation,
            customerTripData.currentLocationLatitude,
            customerTripData.currentLocationLongitude,
            customerTripData.pickUptime,
            customerTripData.pickupAfter,
            vehicleId, estDistance, estFare
        )
    }

    override suspend fun reviewDriver(
        tripRequestId: Int, driverId: Int,
        reviewForDriver: String, ratingForDriver: Float
    ) {
        val fetchedReviewDriverResponse = networkUtils.safeApiCall {
            apiService.driverRating(
                tripRequestId, driverId,
                reviewForDriver, ratingForDriver
            )
        }
        // Each review overwrites the last result, so an observer that attaches late sees only the
        // most recent review outcome.
        _fetchedReviewDriverResponse.value = fetchedReviewDriverResponse
    }

    override fun tripHistory(): Observable<TripHistoryResponse> {
        return apiService.tripHistory()
    }

    override suspend fun customerDetails() {
        val fetchedCustomerDetailsResponse = networkUtils.safeApiCall {
            apiService.customerDetails()
        }
        // Assigning here replaces the previous customer details, including an earlier failure, for
        // every observer.
        _fetchedCustomerDetailResponse.value = fetchedCustomerDetailsResponse
    }

    override fun cancelTrip(tripRequestId: Int, reason: String): Observable<InfoResponse> {
        return apiService.cancelTrip(tripRequestId, reason)
    }

    override suspend fun getVehicles() {
        val fetchedVehicleResponse = networkUtils.safeApiCall {
            apiService.getVehicles()
        }
        _fetchedVehicleResponse.value = fetchedVehicleResponse
    }

    override fun forgetPassword(email: String): Observable<InfoResponse> {
        return apiService.forgetPassword(email)
    }

    override fun changePassword(currentPassword: String, newPassword: String): Observable<InfoResponse> {
        return apiService.changePassword(currentPassword, newPassword)
    }
}
