/*
 * Reacts to a OneSignal push that arrives while the app runs. The payload's notification_type
 * picks a branch, which updates repository or Prefs state and then announces the event through
 * LocalBroadcastManager, so only receivers in this process hear it. Receivers must register for
 * the ResponseIntents name, because that is the action each intent ends up with. The repository
 * and Prefs come lazily from the Kodein container reached through the constructor's context. A
 * null payload or an unlisted type matches no branch and sends nothing.
 */
package com.teltatia.ridemecustomer.notification

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.enitiy.DriverInfo
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository
import com.teltatia.ridemecustomer.util.AppUtils
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.enums.AppStates
import com.teltatia.ridemecustomer.util.enums.ResponseIntents
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

const val NOTIFICATION_INTENT = "NOTIFICATION_INTENT"
const val DRIVER_NAME = "DRIVER_NAME"
const val DRIVER_CONTACT = "DRIVER_CONTACT"
const val DRIVER_PROFILE_IMAGE = "DRIVER_PROFILE_IMAGE"
const val DRIVER_ID = "DRIVER_ID"
const val TRIP_REQUEST_ID = "TRIP_REQUEST_ID"
const val VEHICLE_NUMBER = "VEHICLE_NUMBER"
const val VEHICLE_COLOR = "VEHICLE_COLOR"
const val VEHICLE_TYPE = "VEHICLE_TYPE"

class BikeTaxiAppCustomerReceivedHandler(private val context: Context) :
    OneSignal.NotificationReceivedHandler, KodeinAware {
    /**
     * Computed once on first use and passed only to AppUtils.showLog.
     */
    private val TAG by lazy { BikeTaxiAppCustomerReceivedHandler::class.java.simpleName }
    override val kodein by closestKodein(context)
    private val repository: TaxiNepalCustomerRepository by instance()
    private val prefs: Prefs by instance()

    override fun notificationReceived(notification: OSNotification?) {
        Timber.d(notification?.payload?.toString())
        val data = notification?.payload?.additionalData
        AppUtils.showLog(TAG, "notification type = ${data?.optString("notification_type")}")
        // Covers the same types as the opened handler, but here each outcome is a local broadcast
        // rather than starting an activity.
        when (data?.optString("notification_type")) {
            "DriverFound" -> {
                val driverName = data.optString("driver_name")
                val driverContact = data.optString("driver_contact")
                val driverId = data.optInt("driver_id")
                val driverProfileImage = data.optString("driver_profile_img")
                val tripRequestId = data.optInt("trip_request")
                val vehicleNumber = data.optString("vehicle_no")
                val vehicleType = data.optString("vehicle_type")
                repository.storeDriverInfo(
                    DriverInfo(
                        driverName,
                        driverContact,
                        driverId,
                        tripRequestId,
                        driverProfileImage,
                        vehicleType,
                        vehicleNumber
                    )
                )
                val intent = Intent(ResponseIntents.DriverFoundIntent.name)
                repository.cacheAppState(AppStates.TripResponse)
                startLocalBroadcast(intent)
            }
            "DriverNotFound" -> {
                val intent = Intent(ResponseIntents.DriverNotFoundIntent.name)
                startLocalBroadcast(intent)
            }

            "DriverStartedTrip" -> {
                // Intent(String) sets the action, so the next line replaces NOTIFICATION_INTENT
                // with the ResponseIntents name. The same holds in every branch below that uses
                // NOTIFICATION_INTENT.
                val intent = Intent(NOTIFICATION_INTENT)
                intent.action = ResponseIntents.DriverTripStartIntent.name
                // getString throws JSONException when otp_code is missing, so nothing is stored,
                // cached or broadcast for such a payload.
                val otpCode = data.getString("otp_code")
                repository.storeOtpCode(otpCode)
                repository.cacheAppState(AppStates.OnTrip)
                intent.putExtra(Constants.OTP_CODE, otpCode)
                startLocalBroadcast(intent)
            }
            "DriverEndedTrip" -> {
                repository.clearDriverDataInLocal()
                val intent = Intent(NOTIFICATION_INTENT)
                intent.action = ResponseIntents.DriverTripEndIntent.name
                // For the same type the opened handler caches OnTripComplete, while here the state
                // becomes onPayment.
                repository.cacheAppState(AppStates.onPayment)
                startLocalBroadcast(intent)
            }
            "DriverArrivedPickupLocation" -> {
                val intent = Intent(NOTIFICATION_INTENT)
                intent.action = ResponseIntents.DriverArrivedIntent.name
                repository.cacheAppState(AppStates.DriverArrived)
                startLocalBroadcast(intent)
            }
            "TripCancelledByDriver" -> {
                // Driver data is cleared and the state reset to Idle before receivers are told of
                // the cancellation.
                repository.clearDriverDataInLocal()
                val intent = Intent(NOTIFICATION_INTENT)
                intent.action = ResponseIntents.DriverCancelledTrip.name
                repository.cacheAppState(AppStates.Idle)
                startLocalBroadcast(intent)
            }

            "NewLogin" -> {
                val intent = Intent(NOTIFICATION_INTENT)
                intent.action = ResponseIntents.NewLogin.name
                startLocalBroadcast(intent)

            }
            "CustomNotification" -> {
              // This reads, modifies and writes the stored count, so each CustomNotification adds
              // one; for example, 3 becomes 4. The broadcast carries no extras, so the new count
              // is held only in Prefs.
              prefs.notificationCount = prefs.notificationCount+1
                val intent = Intent(ResponseIntents.notificationCount.name)
                startLocalBroadcast(intent)

            }
        }
    }

    /**
     * getInstance returns a single shared manager bound to the application context, so the
     * handler's context serves only to locate it.
     */
    private fun startLocalBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent)
    }
}
