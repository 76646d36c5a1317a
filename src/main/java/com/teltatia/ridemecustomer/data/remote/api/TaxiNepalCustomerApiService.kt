/*
 * Declares the customer backend's HTTP endpoints as a Retrofit interface, and the companion's
 * invoke builds its implementation, so callers write TaxiNepalCustomerApiService(prefs). Every
 * request passes through one OkHttp interceptor, which adds the stored access token as the
 * Authorization header. The methods use three return styles: RxJava Observable, coroutine
 * Deferred, and suspend functions. Each style is handled by its call adapter or by Retrofit's own
 * suspend support, and Gson turns the JSON bodies into the response classes.
 */
package com.teltatia.ridemecustomer.data.remote.api

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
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
import com.teltatia.ridemecustomer.enitiy.NotificationData
import com.teltatia.ridemecustomer.util.Constants
import io.reactivex.Observable
import kotlinx.coroutines.Deferred
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface TaxiNepalCustomerApiService {
    /**
     * The Observable sends nothing until it is subscribed, whatever the Async suffix suggests.
     * Without a Response wrapper, a non-2xx reply reaches the subscriber as an HttpException in
     * onError.
     */
    @FormUrlEncoded
    @POST("customer/login")
    fun loginCustomerAsync(@Field("email") email: String, @Field("password") password: String): Observable<LoginResponse>

    /**
     * Each text field is sent as its own RequestBody part. profileImage is a ready-built
     * MultipartBody.Part, so its form name and filename come from how the caller builds it. The
     * Deferred starts the call immediately, and the caller awaits it and checks Response for HTTP
     * errors, which don't throw.
     */
    @Multipart
    @POST("customer/register")
    fun registerCustomerAsync(
        @Part("first_name") firstName: RequestBody,
        @Part("middle_name") middleName: RequestBody,
        @Part("last_name") lastName: RequestBody,
        @Part("email") email: RequestBody,
        @Part("mobile") mobile: RequestBody,
        @Part profileImage: MultipartBody.Part,
        @Part("username") username: RequestBody,
        @Part("password") password: RequestBody,
        @Part("password_confirmation") confirmPassword: RequestBody,
        @Part("referral_code") referralCode: RequestBody
    ): Deferred<Response<InfoResponse>>

    /**
     * Both verification and resendVerificationCode identify the account by the numeric user id,
     * sent as a form field.
     */
    @FormUrlEncoded
    @POST("customer/verify")
    fun verification(@Field("otp") otp: String, @Field("user_id") userId: Int): Observable<InfoResponse>

    @FormUrlEncoded
    @POST("customer/resend-code")
    fun resendVerificationCode(@Field("user_id") userId: Int): Observable<InfoResponse>

    @FormUrlEncoded
    @POST("customer/forgot-password")
    fun forgetPassword(@Field("email") email: String): Observable<InfoResponse>

    /**
     * Only the current and new passwords are sent. The server can identify the user only from the
     * Authorization header that the interceptor adds.
     */
    @FormUrlEncoded
    @POST("customer/change-password")
    fun changePassword(
        @Field("current_password") currentPassword: String,
        @Field("new_password") newPassword: String
    ): Observable<InfoResponse>

    /**
     * Because the result is wrapped in Response, an HTTP error arrives in onNext as an
     * unsuccessful status. onError is left for network or parsing failures.
     */
    @FormUrlEncoded
    @POST("customer/device")
    fun registerDeviceAsync(@Field("device_id") deviceId: String): Observable<Response<InfoResponse>>

    /**
     * The suspend form returns Response, so a non-2xx result comes back for the caller to check
     * instead of throwing.
     */
    @GET("customer/details")
    suspend fun customerDetails(): Response<CustomerResponse>

    /**
     * Profile update is multipart like registration, and the non-null profileImage parameter means
     * a part must be passed here as well.
     */
    @Multipart
    @POST("customer/update")
    fun updateCustomerAsync(
        @Part("first_name") firstName: RequestBody,
        @Part("middle_name") middleName: RequestBody,
        @Part("last_name") lastName: RequestBody,
        @Part profileImage: MultipartBody.Part,
        @Part("mobile") mobile: RequestBody,
        @Part("email") email: RequestBody,
        @Part("permanent_address") permanentAddress: RequestBody,
        @Part("temporary_address") temporaryAddress: RequestBody
    ): Deferred<Response<InfoResponse>>

    @GET("vehicles")
    suspend fun getVehicles(): Response<VehicleResponse>

    /**
     * Double and Int fields are sent as their text form, so a distance of 1234.5 goes out as
     * "1234.5".
     */
    @FormUrlEncoded
    @POST("trip/fare")
    fun tripFareAsync(
        @Field("distance") distance: Double,
        @Field("vehicle_type_id") vehicleTypeId: Int
    ): Observable<Response<FareResponse>>

    /**
     * Pickup, destination and current position each travel as a name plus a latitude and a
     * longitude. The request also carries the timing fields and the distance and price estimates
     * that the caller computed beforehand.
     */
    @FormUrlEncoded
    @POST("trip/request")
    fun customerTripRequestAsync(
        @Field("pickup_location") pickupLocation: String,
        @Field("pickup_latitude") pickupLatitude: Double,
        @Field("pickup_longitude") pickupLongitude: Double,
        @Field("destination_location") destinationLocation: String,
        @Field("destination_latitude") destinationLatitude: Double,
        @Field("destination_longitude") destinationLongitude: Double,
        @Field("current_location") currentLocation: String,
        @Field("current_location_latitude") currentLocationLatitude: Double,
        @Field("current_location_longitude") currentLocationLongitude: Double,
        @Field("pickup_time") pickupTime: String,
        @Field("pickup_after") pickupAfter: String,
        @Field("vehicle_type_id") vehicleTypeId: Int,
        @Field("est_distance") estDistance: Double,
        @Field("est_price") estPrice: Double
    ): Observable<CustomerTripResponse>

    @FormUrlEncoded
    @POST("trip/cancel")
    fun cancelTrip(@Field("trip_request_id") tripRequestId: Int, @Field("reason") reason: String): Observable<InfoResponse>

    @GET("trip/history")
    fun tripHistory(): Observable<TripHistoryResponse>

    /**
     * The Float rating is sent as text, so 4.5f goes out as "4.5".
     */
    @FormUrlEncoded
    @POST("trip/review")
    suspend fun driverRating(
        @Field("trip_request_id") tripRequestId: Int,
        @Field("driver_id") driverId: Int,
        @Field("review_for_driver") reviewForDriver: String,
        @Field("rating_for_driver") ratingForDriver: Float
    ): Response<InfoResponse>

    /**
     * driverId fills the path segment, so driver 7 is requested at driver/location/7 under the
     * base URL.
     */
    @GET("driver/location/{driverId}")
    fun getDriverLocation(@Path("driverId") driverId: Int): Observable<DriverLocationResponse>

    /**
     * Like registration, the wallet calls return Deferred, so the request is already under way
     * when the method returns.
     */
    @GET("wallet")
    fun getWalletDetailsAsync(): Deferred<Response<WalletDetailResponse>>

    @FormUrlEncoded
    @POST("wallet/top-up")
    fun walletTopUpAsync(@Field("amount") amount: String, @Field("token") token: String): Deferred<Response<InfoResponse>>

    @FormUrlEncoded
    @POST("wallet/pay")
    fun fareDeductFromWallet(@Field("trip_request_id") tripId: Int): Observable<InfoResponse>

    @GET("rewards")
    fun getRewardAndReferralAsync(): Observable<RewardReferralResponse>

    @FormUrlEncoded
    @POST("rewards/redeem")
    fun redeemRewardsAsync(@Field("reward_point") points: Int): Observable<ApiResponse>

    @FormUrlEncoded
    @POST("coupon/redeem")
    fun redeemCouponCode(@Field("coupon_code") code: String): Observable<ApiResponse>

    @GET("notifications")
    fun getCustomerNotitication(): Observable<NotificationData>

    /**
     * invoke lets callers use the interface name like a constructor. Each call builds a new
     * OkHttpClient and a new Retrofit instance.
     */
    companion object {
        operator fun invoke(prefs: Prefs): TaxiNepalCustomerApiService {
            // The interceptor reads prefs.customerAccessToken again for every request instead of
            // capturing it when the client is built. A token stored later is therefore sent on the
            // next call.
            val client = OkHttpClient.Builder()
                .addInterceptor(Interceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .addHeader("Authorization", prefs.customerAccessToken).build()
                    )
                })
                .build()
            // Both adapter factories are registered, and each claims only the return types it
            // handles: Deferred goes to the coroutine adapter and Observable to the RxJava one.
            // RxJava2CallAdapterFactory.create() runs calls synchronously on the subscribing
            // thread, so subscribers pick the scheduler. The annotation paths resolve against
            // Constants.baseURl, which Retrofit requires to end in a slash.
            return Retrofit.Builder()
                .client(client)
                .baseUrl(Constants.baseURl)
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TaxiNepalCustomerApiService::class.java)
        }
    }
}
