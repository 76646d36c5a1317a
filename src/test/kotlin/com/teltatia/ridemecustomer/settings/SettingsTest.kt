/*
 * Covers the settings screen of NavigationActivity opened with the "Settings" title and the
 * screens it starts: change password, terms, profile, the language switch with its map restart,
 * and SetLocationActivity for the home place. Each test signs a customer in through SignedIn and
 * follows the flow by handing every started intent to Robolectric.buildActivity. A nested
 * ThamelGeocoder shadow gives the home test a fixed address, and the terms test fetches the page
 * the WebView loaded from TestBackend to check its content.
 */
package com.teltatia.ridemecustomer.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.webkit.WebView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.SignedIn
import com.teltatia.ridemecustomer.SignedIn.Companion.settle
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.NavigationActivity
import com.teltatia.ridemecustomer.ui.TermsAndConditionsActivity
import com.teltatia.ridemecustomer.ui.changepassowrd.ChangePasswordActivity
import com.teltatia.ridemecustomer.ui.fragments.profile.ProfileFragment
import com.teltatia.ridemecustomer.ui.setLocation.SetLocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.URL
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /** The geocoding service, which Robolectric lacks: names every point in Thamel. */
    @Implements(Geocoder::class)
    class ThamelGeocoder {
        /**
         * lat, lng and max are ignored: any point yields one address with the line "Thamel Marg"
         * and the country "Nepal", so the expected label does not depend on where the camera sits.
         */
        @Implementation
        protected fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
            listOf(Address(Locale.US).apply { setAddressLine(0, "Thamel Marg"); countryName = "Nepal" })
    }

    /**
     * Returns the controller rather than the activity so a test can pause and resume the screen
     * later.
     */
    private fun settings() = Robolectric.buildActivity(NavigationActivity::class.java,
        Intent().putExtra("Title", "Settings")).setup()

    @Test
    fun showsTheCustomerAndPlacesAndOpensEachScreen() {
        // The two spaces follow the label format the screen produces, line and country joined by
        // two spaces, as "Thamel Marg  Nepal" shows below.
        SignedIn().prefs.homeLocation = "Lazimpat  Nepal"
        val activity = settings().get()
        val texts = TestBackend.texts(activity.findViewById(R.id.nav_view_frame))
        // texts is passed as the message so a failure prints every text found under the frame.
        assertTrue(texts.toString(), texts.containsAll(listOf("Sita Rai", "English", "Nepali", "Lazimpat  Nepal", "Not set", "2.0")))

        // nextStartedActivity removes the intent it returns, so each card's check sees only that
        // card's activity.
        for ((id, screen) in listOf(R.id.change_password_parent to ChangePasswordActivity::class.java,
                R.id.card_terms_conditions to TermsAndConditionsActivity::class.java)) {
            activity.findViewById<android.view.View>(id).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        activity.findViewById<android.view.View>(R.id.card_profile).performClick()
        settle()
        // The profile card replaces the frame's fragment instead of starting an activity.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.nav_view_frame) is ProfileFragment)
    }

    @Test
    fun languageButtonFlipsTheLanguageAndTheRestartedMapShowsIt() {
        val me = SignedIn()
        var maps = me.openMap()
        // Each row holds the language shown, the button's offer of the other language, the value
        // stored after the click and the drawer title expected after restart; the second row
        // reverses the first, so the loop ends back in English.
        for ((shown, other, stored, drawerItem) in listOf(listOf("English", "Nepali", "NEPALI", "सेटिङ"),
                listOf("नेपाली", "अंग्रेजी", "ENGLISH", "Settings"))) {
            maps.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_settings, 0)
            val activity = Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(maps).nextStartedActivity).setup().get()
            assertEquals(shown, activity.findViewById<android.widget.TextView>(R.id.language_name).text.toString())
            val button = activity.findViewById<android.widget.Button>(R.id.btn_change_language)
            assertEquals(other, button.text.toString())
            button.performClick()
            assertEquals(stored, me.prefs.selectedLanguage)
            assertTrue(activity.isFinishing)
            val restart = shadowOf(activity).nextStartedActivity
            assertEquals(MapsActivity::class.java.name, restart.component!!.className)
            // The restarted map replaces maps, so the next round opens settings from the new
            // screen.
            maps = Robolectric.buildActivity(MapsActivity::class.java, restart).setup().get()
            assertEquals(drawerItem, maps.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_settings).title.toString())
        }
    }

    @Test
    @Config(shadows = [ThamelGeocoder::class])
    fun homeIsTheGeocodedCameraCentreSavedByDone() {
        val prefs = SignedIn().prefs
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val controller = settings()
        controller.get().findViewById<android.view.View>(R.id.btn_change_home_location).performClick()
        val intent = shadowOf(controller.get()).nextStartedActivity
        val setLocation = Robolectric.buildActivity(SetLocationActivity::class.java, intent).setup().get()
        // Done before any place is known saves nothing
        shadowOf(setLocation).clickMenuItem(R.id.menu_done)
        assertFalse(setLocation.isFinishing)
        val device = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Each call simulates a fresh fix at 27.7154, 85.3123, stamped with the current wall-clock
        // and elapsed-realtime times.
        fun fix() = device.simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 27.7154; longitude = 85.3123; time = System.currentTimeMillis()
                elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos() })
        fix()
        settle()
        // ThamelGeocoder's line and country give "Thamel Marg  Nepal".
        assertEquals("Thamel Marg  Nepal", setLocation.findViewById<android.widget.TextView>(R.id.txt_set_location).text.toString())
        // the user pans the map; the next fix leaves the chosen point alone
        val map = (setLocation.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(27.7, 85.33), 14f))
        settle()
        // Six seconds of main-looper time pass before the second fix, which must leave the camera
        // at the panned point 27.7, 85.33.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
        fix()
        settle()
        assertEquals(LatLng(27.7, 85.33), map.cameraPosition.target)

        shadowOf(setLocation).clickMenuItem(R.id.menu_done)
        assertTrue(setLocation.isFinishing)
        // Pausing and resuming settings mimics coming back from the picker; the home label must
        // then show the saved name.
        controller.pause().resume()
        assertEquals("Thamel Marg  Nepal", controller.get().findViewById<android.widget.TextView>(R.id.tv_home_location).text.toString())
        // The saved latitude is the panned camera centre, written as "27.7", not the fix's
        // 27.7154.
        assertEquals("27.7", prefs.homeLocationLat)
    }

    @Test
    fun termsScreenShowsTheServersTermsPage() {
        val activity = Robolectric.buildActivity(TermsAndConditionsActivity::class.java).setup().get()
        // The WebView is the first child of the content view; its shadow reports the last URL it
        // loaded.
        val url = shadowOf(activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl
        assertEquals(TestBackend.server.baseUrl() + "term-condition", url)
        // The page is fetched from the test server over HTTP to check its content.
        assertTrue(URL(url).readText().contains("<h1>Terms and Conditions</h1>"))
    }
}
