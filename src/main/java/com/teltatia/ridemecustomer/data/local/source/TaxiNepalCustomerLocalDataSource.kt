/*
 * Declares the local storage contract: store, put and cache methods return nothing, while reads
 * return RxJava Observables, so callers subscribe to get the stored value.
 */
package com.teltatia.ridemecustomer.data.local.source

import com.teltatia.ridemecustomer.enitiy.DriverInfo
import com.teltatia.ridemecustomer.util.enums.AppStates
import io.reactivex.Observable

interface TaxiNepalCustomerLocalDataSource {

    fun storeOtpCode(otpCode: String)
    fun observeAccessToken(): Observable<String>
    fun observeOtpCode(): Observable<String>
    fun getNotificationCount():Observable<String>
    /**
     * Takes no argument; each call increments the stored count by one.
     */
    fun putNotificationCount()

    fun storeAccessToken(accessToken: String)

    fun storeDriverInfo(driverInfo: DriverInfo?)
    fun getDriverInfo():Observable<DriverInfo>

    fun clearDriverDataInLocal()

    fun cacheAppState(appState: AppStates)
    fun getCachedAppState():Observable<AppStates>

}
