/*
 * Keeps the customer's ride-flow state as LiveData that several screens can observe: location,
 * trip data, distance, vehicle choice, driver info, balance, app state and the results of server
 * calls. Callers push values through small update methods that post to private MutableLiveData,
 * and read them through read-only LiveData. Server calls come in two styles: RxJava streams
 * subscribed with subscribeBy that post data or a display message, and coroutines launched in the
 * view model's scope that read a Result once. Construction sets the app state to Idle, sets the
 * driver response to false and starts loading vehicles. Driver-location polling is governed by one
 * flag and one disposable, which onCleared disposes.
 */
package com.teltatia.ridemecustomer.ui

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltatia.ridemecustomer.base.ScopedViewModel
import com.teltatia.ridemecustomer.data.remote.response.FareResponse
import com.teltatia.ridemecustomer.data.remote.response.InfoResponse
import com.teltatia.ridemecustomer.data.remote.response.VehicleData
import com.teltatia.ridemecustomer.data.remote.response.driver.CustomerTripResponse
import com.teltatia.ridemecustomer.data.remote.response.driver.DriverLocationResponse
import com.teltatia.ridemecustomer.data.remote.response.rewardPoints.RewardReferralResponse
import com.teltatia.ridemecustomer.data.remote.response.walletDetailResponse.WalletDetailResponse
import com.teltatia.ridemecustomer.enitiy.CustomerTripData
import com.teltatia.ridemecustomer.enitiy.DriverInfo
import com.teltatia.ridemecustomer.internal.networkutils.Result
import com.teltatia.ridemecustomer.internal.networkutils.lazyDeferred
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.doNothing
import com.teltatia.ridemecustomer.util.enums.AppStates
import com.teltatia.ridemecustomer.util.enums.VehicleType
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.net.ConnectException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

class SharedViewModel(private val repository: TaxiNepalCustomerRepository) : ScopedViewModel() {

    /**
     * Read by repeatUntil each time a driver-location fetch completes; true ends the polling loop.
     */
    private var isDriverLocationPollingStopped = false

    /**
     * Subscription from the latest showDriverLocation call, kept so onCleared can dispose it.
     */
    private var driverLocationDisposable: Disposable? = null

    //error message

    private var _errorMessage = MutableLiveData<String>()

    /**
     * Carries ready-to-show messages posted by requestDriverAsync and cancelTrip, never raw
     * exceptions.
     */
    fun getErrorMessage(): LiveData<String> = _errorMessage

    /**
     * Order is latitude, longitude, bearing, matching updateCurrentLocation's arguments.
     */
    private val _currentLocation = MutableLiveData<Triple<Double, Double, Float>>()
    private val _tripInformation = MutableLiveData<CustomerTripData>()
    private val _tripDistance = MutableLiveData<Double>()
    private val _vehicleSelected = MutableLiveData<String>()

    private var _driverInfo = MutableLiveData<DriverInfo>()

    private val _balance = MutableLiveData<String>()

    private var _cancelResponse = MutableLiveData<String>()

    private var _reviewResponse = MutableLiveData<String>()

    private val _initalLatitude = MutableLiveData<Double>()

    private val _initalLongtude = MutableLiveData<Double>()

    private val _changeDriveNotFoundText = MutableLiveData<String>()

    private var _vehicleData = MutableLiveData<List<VehicleData>>()

    /**
     * Receives the InfoResponse built by paywithwallet; its code field (200, 404 or null) tells
     * the three outcomes apart.
     */
    private var _paywithwallet = MutableLiveData<InfoResponse>()
    val paywithwallet: LiveData<InfoResponse> = _paywithwallet
    private var _notificationcount = MutableLiveData<String>()

    //place name for previous initial point
    private val _previousPlaceNameForInitialPoint = MutableLiveData<String>()

    var previousPlaceNameForInitialPoint: LiveData<String> = _previousPlaceNameForInitialPoint

    private val _updateAppState = MutableLiveData<AppStates>()

    val updateAppState: LiveData<AppStates> = _updateAppState

    val initalLatitude: LiveData<Double> = _initalLatitude

    val initalLong: LiveData<Double> = _initalLongtude

    private val _updateDriverResponse = MutableLiveData<Boolean>()
    val updateDriverResponse: LiveData<Boolean> = _updateDriverResponse

    /**
     * postValue hands the value to the main thread, so observers see it later, and of several
     * posts made before then only the last is delivered; the other update methods here behave the
     * same way.
     */
    fun updateDriverInfo(info: DriverInfo) {
        _driverInfo.postValue(info)
    }

    fun updatePreviousInitalPont(previousInitialPoint: String) {
        _previousPlaceNameForInitialPoint.postValue(previousInitialPoint)
    }

    /**
     * Called from init, from the 403 branch of requestDriverAsync and from handleCachedAppState,
     * so the last of these to post wins.
     */
    fun updateAppState(state: AppStates) {
        _updateAppState.postValue(state)
    }

    /**
     * paywithwallet does not call this; the remaining balance from a wallet payment reaches
     * observers only inside its InfoResponse.
     */
    fun updateUserBalance(balance: String) {
        _balance.postValue(balance)
    }

    /**
     * Each count the repository emits replaces the previous one in notificationCount.
     */
    fun updateNotificationCount() {
        repository.getNotifcationCount().subscribe { count ->
            _notificationcount.postValue(count)
        }

    }

    val changeDriverNotFoundText: LiveData<String> = _changeDriveNotFoundText

    fun updateText(text: String) {
        _changeDriveNotFoundText.postValue(text)
    }

    val currentLocation: LiveData<Triple<Double, Double, Float>> = _currentLocation

    val tripInformation: LiveData<CustomerTripData> = _tripInformation

    val tripDistance: LiveData<Double> = _tripDistance

    fun updateTripDistance(tripDistance: Double) {
        _tripDistance.postValue(tripDistance)
    }

    val vehicleSelected: LiveData<String> = _vehicleSelected

    val driverInfo: LiveData<DriverInfo> = _driverInfo

    val balance: LiveData<String> = _balance

    /**
     * Latitude and longitude live in separate LiveData, so an observer of one can run before the
     * other has its new value.
     */
    fun updateInitolLatitude(lat: Double){
        _initalLatitude.postValue(lat)

    }

    fun updateInitialLong(longitude: Double) {
        _initalLongtude.postValue(longitude)
    }

    fun saveTripInformationOnReceived(customerTripData: CustomerTripData) {
        _tripInformation.postValue(customerTripData)
    }

    fun updateCurrentLocation(latitude: Double, longitude: Double, bearing: Float) {
        _currentLocation.postValue(Triple(latitude, longitude, bearing))
    }

    /**
     * Only the Bike and TAXI type strings are posted; any other string, for example "x", leaves
     * vehicleSelected unchanged.
     */
    fun onVehicleSelected(vehicleType: String) {
        if (vehicleType == VehicleType.Bike.type) _vehicleSelected.postValue(VehicleType.Bike.type)
        else if (vehicleType == VehicleType.TAXI.type) _vehicleSelected.postValue(VehicleType.TAXI.type)
    }

    /**
     * The response is posted to _requestForDriverResponse; every failure is turned into a message
     * on _errorMessage instead.
     */
    fun requestDriverAsync(
        vehicleId: Int,
        customerTripData: CustomerTripData,
        estDistance: Double,
        estFare: Double
    ) {
        repository.customerTrip(
            vehicleId,
            customerTripData,
            estDistance,
            estFare
        ).subscribeBy(
            onError = { throwable ->
                if (throwable is HttpException) {
                    // HTTP 403 is read as an area without service: the state moves to
                    // SearchComplete before the message is posted. Any other HTTP code, such as
                    // 500, gets the generic technical-difficulty text.
                    if (throwable.code() != 403)
                        _errorMessage.postValue("We are having some technical difficulties. Restarting the app might fix this issue.")
                    else {
                        updateAppState(AppStates.SearchComplete)
                        _errorMessage.postValue("We do not provide service in this area.")
                    }
                } else if (throwable is ConnectException) {
                    // A ConnectException means no network reached; all other throwables fall
                    // through to the generic message.
                    _errorMessage.postValue("Please connect to a network.")
                } else {
                    _errorMessage.postValue("Something went wrong.")
                }
            },
            onNext = {
                _requestForDriverResponse.postValue(it)
            }
        )
    }

    /**
     * Declared below its first use in requestDriverAsync, but property initializers run at
     * construction, so it exists before any call.
     */
    private var _requestForDriverResponse = MutableLiveData<CustomerTripResponse>()

    fun getRequestForDriverResponse(): LiveData<CustomerTripResponse> = _requestForDriverResponse

    val cancelResponse: LiveData<String> = _cancelResponse

    val reviewResponse: LiveData<String> = _reviewResponse

    val vehicleData: LiveData<List<VehicleData>> = _vehicleData

    var notificationCount: LiveData<String> = _notificationcount

    private val _driverLocationResponse = MutableLiveData<Result<DriverLocationResponse>>()

    val driverLocationResponse: LiveData<Result<DriverLocationResponse>> = _driverLocationResponse

    private val _driverLocation = MutableLiveData<Pair<Double, Double>>()

    val driverLocation: LiveData<Pair<Double, Double>> = _driverLocation

    private var _tripFareResponse = MutableLiveData<Result<FareResponse>>()

    val tripFareResponse: LiveData<Result<FareResponse>> = _tripFareResponse

    /**
     * Two error paths reach observers: onError wraps any stream failure into Result.Error with a
     * fixed message, while onNext passes the repository's own Result through, which may itself be
     * an error.
     */
    fun calculateTripFareAsync(distance: Double, vehicleTypeId: Int) {
        repository.tripCalculation(distance, vehicleTypeId)
            .subscribeBy(
                onError = {
                    _tripFareResponse.postValue(Result.Error(Exception("Something wentWrong")))
                },
                onNext = {
                    _tripFareResponse.postValue(it)
                }
            )
    }

    @SuppressLint("CheckResult")
    fun paywithwallet(tripid: String) {
        // The 200 and 404 results both carry Constants.NO_SUFFICENT_BALANCE as the message.
        // Observers must tell them apart by the code. Only the 200 result carries the remaining
        // balance.
        repository.fareDeductFromWallet(tripid)
            .subscribeBy(onNext = {
                _paywithwallet.postValue(
                    InfoResponse(
                        null,
                        null,
                        null,
                        Constants.NO_SUFFICENT_BALANCE,
                        200,
                        null,
                        it.balance
                    )
                )
            }, onError = {
                // A 404 means the balance is too low; any other failure posts its own message.
                if (it is HttpException && it.code() == 404) {
                    _paywithwallet.postValue(
                        InfoResponse(
                            null,
                            null,
                            null,
                            Constants.NO_SUFFICENT_BALANCE,
                            404,
                            null,
                            null
                        )
                    )
                } else {
                    // The code is left null here, so observers that branch on 200 or 404 see
                    // neither and should show this message.
                    _paywithwallet.postValue(InfoResponse(null, null, null, "Something went wrong.", null, null, null))
                }
            })
    }

    /**
     * Starts as false from init; callers set it afterwards.
     */
    fun updateDriverResponse(value: Boolean) {
        _updateDriverResponse.postValue(value)
    }

    fun reviewTrip(
        tripRequestId: Int,
        driverId: Int,
        reviewForDriver: String,
        ratingForDriver: Float
    ) {
        // Runs in the view model's coroutine scope and reads response.value once after
        // reviewDriver returns, without watching for later changes.
        launch(coroutineContext) {
            val response =
                repository.reviewDriver(tripRequestId, driverId, reviewForDriver, ratingForDriver)
            // Only Success is handled. Other results post nothing.
            when (val state = response.value) {
                is Result.Success -> {
                    _reviewResponse.postValue(state.data.message)
                }
            }
        }
    }

    fun cancelTrip(tripRequestID: Int, reason: String) {
        // A failed call posts to the shared error message; a reply whose error flag is true posts
        // nothing at all.
        repository.cancelTrip(tripRequestID, reason)
            .subscribeBy(
                onError = {
                    _errorMessage.postValue("Something went wrong.")
                },
                onNext = {
                    if (!it.error!!) {
                        // Only the message text goes out; cancelResponse carries no trip id or
                        // status.
                        _cancelResponse.postValue(it.message)
                    }
                }
            )
    }

    fun getVehicles() {
        launch(coroutineContext) {
            // Called from init, so the vehicle list starts loading as soon as the view model is
            // built.
            val response = repository.getVehicles()
            when (val state = response.value) {
                is Result.Success -> {
                    // The inner data list is posted; a non-Success result leaves vehicleData as it
                    // was.
                    _vehicleData.postValue(state.data.data)
                }
            }
        }
    }

    private var _otpCode = MutableLiveData<String>()

    fun getOtpCode(): LiveData<String> = _otpCode

    /**
     * Writes to the repository only; observers get the code through the stream set up by
     * makeOtpCodeObservable.
     */
    fun storeOtpCode(otpCode: String) {
        repository.storeOtpCode(otpCode)
    }

    fun makeOtpCodeObservable() {
        // Without this call getOtpCode never emits. A stream error posts an empty string,
        // replacing any earlier code.
        repository.observeOtpCode()
            .subscribeBy(
                onError = { throwable ->
                    _otpCode.postValue("")
                },
                onNext = { otpCode ->
                    _otpCode.postValue(otpCode)
                }
            )
    }

    //manage view event
    private var _showDriverLocation = MutableLiveData<Pair<LatLng, Boolean>>()

    fun getShowDriverLocation(): LiveData<Pair<LatLng, Boolean>> = _showDriverLocation

    @SuppressLint("CheckResult")
    fun showDriverLocation(driverId: Int, timerStatus: Boolean) {
        // repeatUntil subscribes to the source again each time it completes, and stops once
        // isDriverLocationPollingStopped reads true when checked. This turns a single fetch into
        // repeated polling, kept until stopped or the view model is cleared.
        isDriverLocationPollingStopped = false
        // The flag is reset just above, before subscribing, so an earlier
        // stopFetchingDriverLocation call does not end this new poll loop after its first fetch.
        driverLocationDisposable = repository.getDriverLocation(driverId)
            .repeatUntil { isDriverLocationPollingStopped }
            .subscribeBy(
            onError = {
                doNothing()
            },
            onNext = { response ->
                if (response.error) {
                    //if response is not successful
                    doNothing()
                } else if (response.error == false) {
                    val location = LatLng(response.data.latitude, response.data.longitude)
                    // timerStatus is passed along unchanged with each location, so observers get
                    // the caller's flag on every update.
                    _showDriverLocation.postValue(Pair(location, timerStatus))
                }
            }
        )
    }

    fun stopFetchingDriverLocation() {
        // The flag is only read when a fetch completes, so a fetch already running still posts its
        // location before polling ends; the subscription itself is not disposed here.
        isDriverLocationPollingStopped = true
    }

    override fun onCleared() {
        // Disposing ends polling even when stopFetchingDriverLocation was never called.
        driverLocationDisposable?.dispose()
        super.onCleared()
    }

    //locally store driver DriverInfo
    fun storeDriverInfo(driverInfo: DriverInfo) {
        // Stored through the repository; driverInfo is updated from the store only by
        // makeLocalDriverInfoObservable's stream, or directly by updateDriverInfo.
        repository.storeDriverInfo(driverInfo)
    }

    //initialize driver info
    fun makeLocalDriverInfoObservable(): Disposable =
        repository.getDriverInfo().subscribe { driverInfo ->
            _driverInfo.postValue(driverInfo!!)
        }

    /**
     * Restores a state saved with cacheAppState by passing it to updateAppState; on error the
     * current state, Idle after construction, stays.
     */
    fun handleCachedAppState() {
        repository.getCachedAppState().subscribeBy(
            onError = {
                doNothing()
                Log.e("do noting", "do noting")
            },
            onNext = { appState ->
                updateAppState(appState)
                Log.e("handle", appState.name)
            }
        )
    }

    fun cacheAppState(appStates: AppStates) {
        repository.cacheAppState(appStates)
    }

    /**
     * Reading the delegated property at the return evaluates the lazyDeferred block, so every call
     * creates a new Deferred for that amount and token.
     */
    fun walletTopUpAsync(
        amount: String,
        walletToken: String
    ): Deferred<LiveData<Result<InfoResponse>>> {
        val response by lazyDeferred {
            repository.walletTopUp(amount, walletToken)
        }
        return response
    }

    /**
     * Same pattern as walletTopUpAsync: each call builds its own Deferred, with no state kept in
     * the view model.
     */
    fun getWalletDetailsAsync(): Deferred<LiveData<Result<WalletDetailResponse>>> {
        val response by lazyDeferred { repository.walletDetails() }
        return response
    }

    private var _rewardAndReferralResponse = MutableLiveData<RewardReferralResponse>()

    val rewardAndReferralResponse: LiveData<RewardReferralResponse> = _rewardAndReferralResponse

    /**
     * Initializers and init run in declaration order, so the fields used here are set already;
     * _selectedLanguage and others below are still unset at this point.
     */
    init {
        updateAppState(AppStates.Idle)
        _updateDriverResponse.postValue(false)
        getVehicles()
    }

    /**
     * Set only by chooseLanguage; it holds no value until that is called.
     */
    private val _selectedLanguage = MutableLiveData<String>()

    fun getSelectedLanguage(): LiveData<String> {
        return _selectedLanguage
    }

    fun chooseLanguage(language: String) {
        _selectedLanguage.postValue(language)
    }

    /**
     * Only a reply whose error flag is false is posted; an error reply or a failed call leaves the
     * previous value in rewardAndReferralResponse.
     */
    @SuppressLint("CheckResult")
    fun getRewardReferralAsync() {
        repository.getRedeemReferral()
            .subscribeBy(
                onNext = { response ->
                    if (response.error) {
                        doNothing()
                    } else if (response.error == false) {
                        _rewardAndReferralResponse.postValue(response)
                    }
                },
                onError = {
                    doNothing()
                }
            )
    }
}
