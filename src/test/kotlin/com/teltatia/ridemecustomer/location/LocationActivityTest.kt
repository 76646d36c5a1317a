/*
 * Checks the location-permission screen: its button asks for fine location only. A grant moves on
 * to MapsActivity and finishes this screen, and a denial shows a toast and keeps the screen open.
 * The system prompt is answered by hand through onRequestPermissionsResult.
 */
package com.teltatia.ridemecustomer.location

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.location.LocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LocationActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /** Taps the button and answers the system's permission prompt. */
    private fun answer(result: Int): LocationActivity {
        // With a language already stored, the screen opens without the first-run language dialog
        // that LanguageTest covers.
        Prefs(RuntimeEnvironment.getApplication()).selectedLanguage = "ENGLISH"
        val activity = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_check_permission).performClick()
        // Records the request the click made, giving the request code and permission list to
        // answer with.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions.single())
        // Granting on the shadow app makes later permission checks agree with the granted result
        // passed below.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        return activity
    }

    private fun started(activity: LocationActivity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    @Test
    fun grantOpensMap() {
        val activity = answer(PackageManager.PERMISSION_GRANTED)
        assertTrue(MapsActivity::class.java.name in started(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun denyShowsToastAndStays() {
        val activity = answer(PackageManager.PERMISSION_DENIED)
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast())
        // A denial must not start the map screen at all.
        assertFalse(MapsActivity::class.java.name in started(activity))
        assertFalse(activity.isFinishing)
    }
}
