/*
 * Creates a customer through the login tests' helpers, stores its session in Prefs, opens
 * MapsActivity and chooses sign out from the drawer. The test then expects LoginActivity to start,
 * the map to finish and the token, name, rememberMe and logged-in flag in Prefs to be cleared.
 */
package com.teltatia.ridemecustomer.signout

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import org.robolectric.RuntimeEnvironment
import com.google.android.material.navigation.NavigationView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.login.newCustomer
import com.teltatia.ridemecustomer.login.tokenFor
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignOutTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    @Test
    fun signOutFromDrawerClearsPrefsAndOpensLogin() {
        val app = RuntimeEnvironment.getApplication()
        newCustomer("t1.signout@example.com")
        val prefs = Prefs(app).apply {
            // The token is stored with its "Bearer " prefix, as SignedInMap also does.
            customerAccessToken = "Bearer " + tokenFor("t1.signout@example.com")
            customerName = "sita rai"
            isCustomerLoggedIn = true
            rememberMe = true
            selectedLanguage = "ENGLISH"
        }
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        val maps = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        TestBackend.settle(1000)
        // Each nextStartedActivity call removes one intent, so this loop drains everything the map
        // started while loading and the check below sees only what sign-out started.
        while (shadowOf(maps).nextStartedActivity != null) Unit
        maps.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_signout, 0)
        assertEquals(LoginActivity::class.java.name, shadowOf(maps).nextStartedActivity.component!!.className)
        assertTrue(maps.isFinishing)
        assertEquals("", prefs.customerAccessToken)
        assertEquals("", prefs.customerName)
        // Both flags must be false.
        assertFalse(prefs.rememberMe || prefs.isCustomerLoggedIn)
    }
}
