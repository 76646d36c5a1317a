@file:JvmName("PrefsKt")

package com.teltatia.ridemecustomer.data.local.source.sharedprefrence

/**
 * These strings are the names used on disk. Renaming one makes values stored under the old name
 * unreachable. Each must stay unique and must not clash with the keys in Constants.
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
