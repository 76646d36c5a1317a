/*
 * Checks that Prefs keeps its values in the app's shared-preferences file and falls back sensibly:
 * the app state defaults to Idle, a stored driver record survives a null write, and the local data
 * source turns a stored token into a Bearer value. Reading through a fresh Prefs(context) shows
 * the value came from the file, not from one object's memory.
 */
package com.teltatia.ridemecustomer.data.local.source.sharedprefrence

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.TaxiNepalCustomerLocalDataSourceImpl
import com.teltatia.ridemecustomer.enitiy.DriverInfo
import com.teltatia.ridemecustomer.util.enums.AppStates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    private val context = RuntimeEnvironment.getApplication()
    private val prefs = Prefs(context)
    /**
     * Opened by name so the test can write a raw value behind Prefs' back; that raw write only
     * reaches the getter if this is the file Prefs reads.
     */
    private val file = context.getSharedPreferences("com.teltatia.ridemecustomer.prefs", Context.MODE_PRIVATE)

    @Test
    fun appStateFallsBackToIdle() {
        assertEquals(AppStates.Idle, prefs.cachedAppState)
        prefs.cachedAppState = AppStates.onPayment
        assertEquals(AppStates.onPayment, Prefs(context).cachedAppState)
        // A stored name that the getter can't map to a state reads back as Idle rather than
        // failing.
        file.edit().putString(APP_STATE, "Searching").apply()
        assertEquals(AppStates.Idle, prefs.cachedAppState)
        prefs.cachedAppState = null
        assertEquals(AppStates.Idle, prefs.cachedAppState)
    }

    @Test
    fun driverInfoIsNullUntilStoredAndANullWriteKeepsIt() {
        assertNull(prefs.driverInfo)
        val driver = DriverInfo("Ram", "9800000001", 3, 7, "driver3.png", "Taxi", "BA 1 PA 1234")
        prefs.driverInfo = driver
        prefs.driverInfo = null
        assertEquals(driver, Prefs(context).driverInfo)
    }

    @Test
    fun accessTokenStreamEmitsTheStoredBearerToken() {
        val source = TaxiNepalCustomerLocalDataSourceImpl(prefs)
        source.storeOtpCode("4821")
        source.storeAccessToken("abc")
        assertEquals("Bearer abc", source.observeAccessToken().blockingFirst())
    }
}
