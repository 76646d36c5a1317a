/*
 * Wraps one private SharedPreferences file as typed Kotlin properties. Each getter reads a key
 * with a default, and each setter writes through an editor with apply(), so writes are queued
 * asynchronously rather than committed before returning. The string constants above the class are
 * the keys, and two properties use keys from Constants instead. Driver info is stored as Gson JSON
 * and the app state as its enum name, so both depend on those formats staying stable. Every get
 * reads from the preferences rather than from a field of this class.
 */
package com.teltatia.ridemecustomer.data.local.source.sharedprefrence

import android.content.Context
import android.content.SharedPreferences
import com.teltatia.ridemecustomer.enitiy.DriverInfo
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.capitalizeWords
import com.teltatia.ridemecustomer.util.enums.AppStates
import com.google.gson.Gson

/**
 * Key names; changing any string orphans values already stored under the old name on installed
 * devices.
 */
const val CUSTOMER_ID = "CUSTOMER_ID"
const val IS_DEVICE_REGISTERED = "IS_DEVICE_REGISTERED"
const val CUSTOMER_LOGGED_IN = "CUSTOMER_LOGGED_IN"
const val ACCESS_TOKEN = "ACCESS_TOKEN"
const val CUSTOMER_NAME = "CUSTOMER_NAME"
const val CUSTOMER_IMAGE ="CUSTOMER_IMAGE"
const val RATING = "RATING"
const val  BALANCE = "BALANCE"
const val REMEMBER_ME = "REMEMBER_ME"
const val APP_LANGUAGE = "APP_LANGUAGE"
const val WORK_LOCATION = "WORK_LOCATION"
const val HOME_LOCATION = "HOME_LOCATION"
const val WORK_LOCATION_LAT = "WORK_LOCATION_LAT"
const val WORK_LOCATION_LNG = "WORK_LOCATION_LNG"
const val HOME_LOCATION_LAT = "HOME_LOCATION_LAT"
const val HOME_LOCATION_LNG = "HOME_LOCATION_LNG"
const val HOME_LOCATION_CONFIRMATION = "HOME_LOCATION_CONFIRMATION"
const val WORK_LOCATION_CONFIRMATION = "WORK_LOCATION_CONFIRMATION"
const val REWARD_POINT = "REWARD_POINT"
const val REFERRAL_CODE = "REFERRAL_CODE"
const val DRIVER_INFO = "DRIVER_INFO"
const val APP_STATE = "APP_STATE"
const val NOTIFICATION_COUNT = "NOTIFICATION_COUNT"

class Prefs(context: Context) {

    /**
     * Name of the preferences file; every property here shares it, and clearPref empties all keys
     * in it.
     */
    private val fileName = "com.teltatia.ridemecustomer.prefs"
    private val prefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    private val mGson = Gson()

    /**
     * An empty string means no code is stored, which observeOtpCode in the data source turns into
     * an error.
     */
    var otpCode:String
    get() = prefs.getString(Constants.OTP_CODE, "") ?: ""
    set(code) = prefs.edit().putString(Constants.OTP_CODE, code).apply()


    /**
     * Stored as JSON under DRIVER_INFO. With no stored value, the getter passes an empty string to
     * Gson, which returns null, so callers must handle null.
     */
    var driverInfo:DriverInfo?
    get() {
        val json = prefs.getString(DRIVER_INFO, "")
        return mGson.fromJson(json, DriverInfo::class.java)
    }
    set(driverInfo) {
        if (driverInfo != null) {
            val json = mGson.toJson(driverInfo)
            prefs.edit().putString(DRIVER_INFO, json).apply()
        }
    }

    /**
     * Stored as the enum constant's name. A missing key defaults to Idle's name, and any name not
     * matched below also yields Idle, so the getter as written never returns null; passing null to
     * putString removes the key, which then reads back as Idle.
     */
    var cachedAppState:AppStates?
    get() = when (prefs.getString(APP_STATE,AppStates.Idle.name)) {
        AppStates.Idle.name -> AppStates.Idle
        AppStates.SearchComplete.name -> AppStates.SearchComplete
        AppStates.TripRequest.name -> AppStates.TripRequest
        AppStates.TripResponse.name -> AppStates.TripResponse
        AppStates.DriverNotFound.name -> AppStates.DriverNotFound
        AppStates.DriverArrived.name -> AppStates.DriverArrived
        AppStates.OnTrip.name -> AppStates.OnTrip
        AppStates.OnTripComplete.name -> AppStates.OnTripComplete
        AppStates.onPayment.name -> AppStates.onPayment
        else -> AppStates.Idle
    }
    set(appState) = prefs.edit().putString(APP_STATE,appState?.name).apply()




    var customerId:Int
    get() = prefs.getInt(CUSTOMER_ID,0)
    set(customerId) = prefs.edit().putInt(CUSTOMER_ID,customerId).apply()

    var isDeviceRegistered:Boolean
    get() = prefs.getBoolean(IS_DEVICE_REGISTERED, false)
    set(flag) = prefs.edit().putBoolean(IS_DEVICE_REGISTERED, flag).apply()

    var isCustomerLoggedIn:Boolean
    get() = prefs.getBoolean(CUSTOMER_LOGGED_IN,false)
    set(flag) = prefs.edit().putBoolean(CUSTOMER_LOGGED_IN,flag).apply()

    /**
     * Holds whatever storeAccessToken saved, including its Bearer prefix; it is empty when unset.
     */
    var customerAccessToken:String
    get() = prefs.getString(ACCESS_TOKEN,"") ?: ""
    set(accessToken) = prefs.edit().putString(ACCESS_TOKEN,accessToken).apply()

    /**
     * The setter saves customerName.capitalizeWords() rather than the value given, so a read can
     * return different text from what was assigned.
     */
    var customerName:String
    get() = prefs.getString(CUSTOMER_NAME,"") ?: ""
    set(customerName) = prefs.edit().putString(CUSTOMER_NAME,customerName.capitalizeWords()).apply()

    var customerImage:String
    get() = prefs.getString(CUSTOMER_IMAGE,"") ?: ""
    set(customerImage) = prefs.edit().putString(CUSTOMER_IMAGE,customerImage).apply()

    var rating:String
    get() = prefs.getString(RATING,"") ?: ""
    set(rating) = prefs.edit().putString(RATING,rating).apply()

    var balance:String
    get() = prefs.getString(BALANCE,"") ?: ""
    set(balance) = prefs.edit().putString(BALANCE,balance).apply()

    /**
     * Starts at 0 when unset; putNotificationCount in the data source raises it by one and
     * clearCount sets it back to 0.
     */
    var notificationCount:Int
    get() = prefs.getInt(NOTIFICATION_COUNT,0)
    set(count) = prefs.edit().putInt(NOTIFICATION_COUNT,count).apply()

    fun clearCount(){
        prefs.edit().putInt(NOTIFICATION_COUNT,0).apply()
    }

    var storeCash:String
    get() = prefs.getString(Constants.CASH,"") ?: ""
    set(cash) = prefs.edit().putString(Constants.CASH,cash).apply()

    var rememberMe:Boolean
    get() = prefs.getBoolean(REMEMBER_ME,false)
    set(flag) = prefs.edit().putBoolean(REMEMBER_ME,flag).apply()

    var selectedLanguage: String
    get() = prefs.getString(APP_LANGUAGE,"") ?: ""
    set(language) = prefs.edit().putString(APP_LANGUAGE,language).apply()

    var workLocation:String
    get() = prefs.getString(WORK_LOCATION,"") ?: ""
    set(location) = prefs.edit().putString(WORK_LOCATION,location).apply()

    var homeLocation:String
    get() = prefs.getString(HOME_LOCATION,"") ?: ""
    set(location) = prefs.edit().putString(HOME_LOCATION,location).apply()

    /**
     * Coordinates are kept as strings, and empty means unset, so a reader must check for empty
     * before converting to a number.
     */
    var homeLocationLat:String
    get() = prefs.getString(HOME_LOCATION_LAT,"") ?: ""
    set(location) = prefs.edit().putString(HOME_LOCATION_LAT,location).apply()

    var homeLocationLng:String
    get() = prefs.getString(HOME_LOCATION_LNG,"") ?: ""
    set(location) = prefs.edit().putString(HOME_LOCATION_LNG,location).apply()

    var workLocationLat:String
    get() = prefs.getString(WORK_LOCATION_LAT,"") ?: ""
    set(location) = prefs.edit().putString(WORK_LOCATION_LAT,location).apply()

    var workLocationLng:String
    get() = prefs.getString(WORK_LOCATION_LNG,"") ?: ""
    set(location) = prefs.edit().putString(WORK_LOCATION_LNG,location).apply()

    /**
     * Confirmation flags are separate from the location strings, so a location can be stored while
     * its flag is still false.
     */
    var isHomeLocationConfirmed:Boolean
    get() = prefs.getBoolean(HOME_LOCATION_CONFIRMATION,false)
    set(flag) = prefs.edit().putBoolean(HOME_LOCATION_CONFIRMATION,flag).apply()

    var isWorkLocationConfirmed:Boolean
    get() = prefs.getBoolean(WORK_LOCATION_CONFIRMATION,false)
    set(flag) = prefs.edit().putBoolean(WORK_LOCATION_CONFIRMATION,flag).apply()

    /**
     * Defaults to 0 when no points have been stored.
     */
    var rewardPoint:Int
    get() = prefs.getInt(REWARD_POINT,0)
    set(point) = prefs.edit().putInt(REWARD_POINT,point).apply()

    var referralCode:String
    get() = prefs.getString(REFERRAL_CODE,"") ?: ""
    set(referralCode) = prefs.edit().putString(REFERRAL_CODE,referralCode).apply()


    /**
     * clear() marks every key for removal; the Kotlin apply scope block then calls the editor's
     * own apply() to queue the write, so the file is emptied asynchronously.
     */
    fun clearPref(){
        prefs.edit().clear().apply {
            this.apply()
        }
    }


}
