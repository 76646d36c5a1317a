/*
 * Checks how the OneSignal received and opened handlers react to push types, using the Rider
 * fixture from the trip package to open the map and deliver pushes. Most tests open the map, send
 * one or two pushes, then read toasts, on-screen texts, Prefs or the next started activity. One
 * test destroys the map before pushing to show that a closed screen does not act on a sign-out
 * push, and the last starts from a tapped notification and builds the map from the intent it
 * produced. ThamelGeocoder from the trip tests is installed as the geocoder shadow.
 */
package com.teltatia.ridemecustomer.notification

import android.widget.TextView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.trip.Rider
import com.teltatia.ridemecustomer.trip.ThamelGeocoder
import com.teltatia.ridemecustomer.trip.Rider.Companion.texts
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.enums.AppStates
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The received and opened push handlers for the notification types the trip test does not walk through. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ThamelGeocoder::class])
class PushHandlersTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    @Test
    fun driverCancellingReturnsToTheIdleMapWithAToast() {
        val rider = Rider()
        val maps = rider.openMap()
        // A driver is assigned first so that the cancel has a trip to end and a driver name on
        // screen to remove.
        rider.push("DriverFound", *rider.driverFound)
        rider.push("TripCancelledByDriver")
        assertTrue(ShadowToast.showedToast("The driver cancelled the trip"))
        assertFalse(texts(maps).contains("Ramesh Shrestha"))
        // Besides the screen, the persisted app state must be back to Idle.
        assertEquals(AppStates.Idle, Prefs(rider.app).cachedAppState)
    }

    @Test
    fun aNewLoginElsewhereSignsOut() {
        val rider = Rider()
        val maps = rider.openMap()
        rider.push("NewLogin")
        // The push must start LoginActivity, finish the map and clear the stored token to an empty
        // string.
        assertEquals(LoginActivity::class.java.name, shadowOf(maps).nextStartedActivity.component!!.className)
        assertTrue(maps.isFinishing)
        assertEquals("", Prefs(rider.app).customerAccessToken)
    }

    @Test
    fun aCustomNotificationRaisesTheBadgeByOne() {
        val rider = Rider()
        val maps = rider.openMap()
        // The badge is compared with the stored count plus one rather than a fixed number, since
        // the count starts from whatever Prefs holds.
        val before = Prefs(rider.app).notificationCount
        rider.push("CustomNotification", "title" to "Dashain offer")
        val badge = maps.findViewById<TextView>(R.id.tv_badge_count)
        assertEquals((before + 1).toString(), badge.text.toString())
        assertTrue(badge.isShown)
    }

    @Test
    fun pushesLackingOptionalKeysStillWork() {
        val rider = Rider()
        val maps = rider.openMap()
        // The payload has only a title and no type key; both handlers must still cope, and opening
        // it must start MapsActivity.
        val untyped = OSNotification().apply { payload = OSNotificationPayload().apply { additionalData = JSONObject(mapOf("title" to "Hi")) } }
        OneSignal.getNotificationReceivedHandler().notificationReceived(untyped)
        OneSignal.getNotificationOpenedHandler().notificationOpened(OSNotificationOpenResult().apply { notification = untyped })
        assertEquals(MapsActivity::class.java.name, shadowOf(rider.app).nextStartedActivity.component!!.className)
        // driver_profile_img is dropped from the DriverFound fields; the stored driver is then
        // expected to have an empty profile image.
        rider.open("DriverFound", *rider.driverFound.filter { it.first != "driver_profile_img" }.toTypedArray())
        assertEquals(MapsActivity::class.java.name, shadowOf(rider.app).nextStartedActivity.component!!.className)
        assertEquals("Ramesh Shrestha" to "", Prefs(rider.app).driverInfo!!.let { it.name to it.driverProfileImage })
        // Opening pushes starts MapsActivity from the application, and the map already on screen
        // must keep running.
        assertFalse(maps.isFinishing)
    }

    @Test
    fun aClosedMapNoLongerActsOnPushes() {
        val rider = Rider()
        // LocalBroadcastManager's singleton is cleared so receivers left by earlier tests' screens
        // cannot react; the only map registered afterwards is destroyed before the push.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.buildActivity(MapsActivity::class.java).setup().also { Rider.settle() }.destroy()
        rider.push("NewLogin")
        // The token stays set because no live screen handled the NewLogin push.
        assertTrue(Prefs(rider.app).customerAccessToken.isNotEmpty())
    }

    @Test
    fun tappingDriverStartedTripOpensTheTripScreenWithTheOtp() {
        val rider = Rider()
        // Only otp_code is sent; the tap must carry it as the OTP_CODE extra.
        rider.open("DriverStartedTrip", "otp_code" to "7310")
        val intent = shadowOf(rider.app).nextStartedActivity
        assertEquals("7310", intent.getStringExtra(Constants.OTP_CODE))
        // The map is built from the tapped notification's intent, which must bring up the on-trip
        // view showing the OTP.
        val maps = Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get()
        Rider.settle()
        assertTrue(texts(maps).containsAll(listOf("On trip", "OTP code: 7310")))
    }
}
