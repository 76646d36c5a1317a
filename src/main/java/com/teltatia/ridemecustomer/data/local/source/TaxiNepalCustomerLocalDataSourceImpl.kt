/*
 * Implements the local data source over Prefs: store methods write properties directly, while
 * reads are wrapped in Observable.create, so each subscription reads Prefs at that moment and
 * emits one value or an error. Access token and OTP reads signal an error when the stored string
 * is empty. Driver info and app state instead emit a fallback (a DriverInfo of empty fields, or
 * Idle), so subscribers to those get a value rather than an error when nothing is stored.
 */
package com.teltatia.ridemecustomer.data.local.source

import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.enitiy.DriverInfo
import com.teltatia.ridemecustomer.util.enums.AppStates
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class TaxiNepalCustomerLocalDataSourceImpl(
    private val prefs: Prefs
) : TaxiNepalCustomerLocalDataSource{

    override fun storeOtpCode(otpCode: String) {
        prefs.otpCode = otpCode
    }

    /**
     * The read happens at subscription time. An empty token, which is what Prefs returns when
     * nothing is saved, becomes an error, and exceptions from the read go to onError instead of
     * escaping create.
     */
    override fun observeAccessToken(): Observable<String> {
        return Observable.create { emitter ->
            try {
                val accessToken = prefs.customerAccessToken
                if (accessToken.isNotEmpty()) {
                    emitter.onNext(accessToken)
                } else {
                    emitter.onError(Exception("No access token."))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    override fun observeOtpCode(): Observable<String> {
        return Observable.create { emitter: ObservableEmitter<String>? ->
            try {
                val otpCode = prefs.otpCode
                if (otpCode == ""){
                    emitter?.onError(Throwable("No otp code"))
                }else{
                    emitter?.onNext(otpCode)
                }
            }catch (e:Exception){
                emitter?.onError(e)
            }
        }
    }
    /**
     * Emits the counter as text; for example, after two putNotificationCount calls on a fresh
     * install it emits 2.
     */
    override fun getNotificationCount(): Observable<String> {
        return  Observable.create {emitter:ObservableEmitter<String>? ->
        emitter?.onNext(prefs.notificationCount.toString())
        }
    }

    override fun putNotificationCount() {
        // Read-then-write increment, so 0 becomes 1 on the first call.
        prefs.notificationCount =  prefs.notificationCount+1
    }

    override fun storeAccessToken(accessToken: String) {
        // Stores the token with a Bearer prefix, so observeAccessToken hands back a ready header
        // value; for example, abc is saved as Bearer abc.
        prefs.customerAccessToken ="Bearer $accessToken"
    }

    override fun storeDriverInfo(driverInfo: DriverInfo?) {
        prefs.driverInfo = driverInfo
    }

    override fun getDriverInfo(): Observable<DriverInfo> {
        return Observable.create {emitter:ObservableEmitter<DriverInfo>? ->
          val driverInfo = prefs.driverInfo
            // Prefs.driverInfo yields null when nothing is stored, and in that case a DriverInfo
            // built from empty strings and zeros is emitted instead.
            if (driverInfo == null){
                emitter?.onNext(DriverInfo("","",0,0,"","",""))
            }else{
                emitter?.onNext(driverInfo)
            }
        }
    }

    override fun clearDriverDataInLocal() {
        prefs.driverInfo = null
    }

    override fun cacheAppState(appState: AppStates) {
        prefs.cachedAppState = appState
    }

    override fun getCachedAppState(): Observable<AppStates> {

        return Observable.create{ emitter:ObservableEmitter<AppStates> ->
            val cachedState = prefs.cachedAppState
                // A null state falls back to Idle, keeping the emitted type non-null.
                if (cachedState == null){
                    emitter.onNext(AppStates.Idle)
                }else{
                    emitter.onNext(cachedState)
                }
            }

    }
}
