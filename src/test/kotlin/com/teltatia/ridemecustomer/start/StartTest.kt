/*
 * Checks application start-up and where SplashActivity sends the user. The first test confirms
 * that the OneSignal handlers are installed and a PlacesClient resolves from Kodein; both tests
 * then vary rememberMe and the granted location permissions and expect MapsActivity, LoginActivity
 * or LocationActivity. splashOpens builds a splash, requires it to finish, and returns the class
 * of the activity it started.
 */
package com.teltatia.ridemecustomer.start

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import org.robolectric.RuntimeEnvironment
import com.google.android.libraries.places.api.net.PlacesClient
import com.onesignal.OneSignal
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.base.BikeTaxiCustomerApplication
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.notification.BikeTaxiAppCustomerOpenedHandler
import com.teltatia.ridemecustomer.notification.BikeTaxiAppCustomerReceivedHandler
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.location.LocationActivity
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import com.teltatia.ridemecustomer.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /**
     * Robolectric gives each test a fresh application, so Prefs and permissions set in one test do
     * not reach the next.
     */
    private val app = RuntimeEnvironment.getApplication() as BikeTaxiCustomerApplication

    private fun splashOpens(): Class<out Activity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        // The unchecked cast lets callers compare the result with a class literal.
        return Class.forName(shadowOf(splash).nextStartedActivity.component!!.className) as Class<out Activity>
    }

    @Test
    fun applicationStartsItsServicesAndSplashSendsRememberedLoginWithPermissionToMap() {
        assertTrue(OneSignal.getNotificationReceivedHandler() is BikeTaxiAppCustomerReceivedHandler)
        assertTrue(OneSignal.getNotificationOpenedHandler() is BikeTaxiAppCustomerOpenedHandler)
        // Resolving throws if no PlacesClient is bound, so this call alone is the check.
        app.kodein.direct.instance<PlacesClient>()
        Prefs(app).rememberMe = true
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        assertEquals(MapsActivity::class.java, splashOpens())
    }

    @Test
    fun splashSendsOthersToLoginAndRememberedLoginWithoutPermissionToLocationScreen() {
        // Without rememberMe the splash must send the user to login.
        assertEquals(LoginActivity::class.java, splashOpens())
        Prefs(app).rememberMe = true
        // Only coarse location is granted; a remembered login without fine location must go to
        // LocationActivity.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        assertEquals(LocationActivity::class.java, splashOpens())
    }
}
