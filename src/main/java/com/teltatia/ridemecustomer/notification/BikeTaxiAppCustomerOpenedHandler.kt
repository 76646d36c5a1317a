/*
 * Handles a tap on a OneSignal push. It reads the payload's notification_type, brings the
 * repository's cached driver data, OTP and app state in line with it, and then brings MapsActivity
 * forward. The repository comes lazily from the Kodein container found through the constructor's
 * context. Every path ends in startActivityFromNotification, including unknown types, the empty
 * NewLogin case and a missing payload.
 */
package com.teltatia.ridemecustomer.notification

import android.content.Context
import android.content.Intent
import com.teltatia.ridemecustomer.enitiy.DriverInfo
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.enums.AppStates
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

const val CHANNEL_ID = "Bookings Notification"
const val NOTIFICATION_ID = 0

class BikeTaxiAppCustomerOpenedHandler(private val context: Context) :
    OneSignal.NotificationOpenedHandler, KodeinAware {
    override val kodein by closestKodein(context)
    private val repository: TaxiNepalCustomerRepository by instance()

    override fun notificationOpened(result: OSNotificationOpenResult?) {
        // Any link of this chain may be null. A null data matches no branch of the when below, but
        // the activity is still opened.
        val data = result?.notification?.payload?.additionalData
        val intent = Intent(context, MapsActivity::class.java)
        when (data?.optString("notification_type")) {
            "DriverFound" -> {
                val driverName = data.optString("driver_name")
                val driverContact = data.optString("driver_contact")
                // optInt and optString return defaults rather than throwing when a key is absent.
                // A partial DriverFound payload therefore still stores a DriverInfo, with 0 for a
                // missing id.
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
            }
            "DriverArrivedPickupLocation" -> {
                repository.cacheAppState(AppStates.DriverArrived)
            }
            "NewLogin" -> {
            }
            "DriverEndedTrip" -> {
                repository.clearDriverDataInLocal()
                repository.cacheAppState(AppStates.OnTripComplete)
            }
            "DriverNotFound" -> {
                repository.clearDriverDataInLocal()
            }
            "DriverStartedTrip" -> {
                // Unlike the opt calls, getString throws JSONException when otp_code is absent.
                // That ends the method before the state is cached and before the activity is
                // started.
                val otpCode = data.getString("otp_code")
                intent.putExtra(Constants.OTP_CODE, otpCode)
                repository.storeOtpCode(otpCode)
                repository.cacheAppState(AppStates.OnTrip)

            }
            "TripCancelledByDriver" -> {
                repository.clearDriverDataInLocal()
            }
        }
        startActivityFromNotification(intent)
    }

    private fun startActivityFromNotification(intent: Intent) {
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // This assignment replaces the flags set above, so only REORDER_TO_FRONT and NEW_TASK
        // reach startActivity. NEW_TASK is what allows startActivity from a non-Activity Context.
        intent.flags =
            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
