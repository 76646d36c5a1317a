/*
 * Checks how the map screen reacts to app states, both live from a push and restored when a
 * notification is tapped. Live changes come through Rider.push into an open MapsActivity. Restored
 * ones go through the tapped helper, which opens notifications and builds MapsActivity from the
 * last intent they started. One test subscribes to the repository's cached state directly, to
 * check that its callbacks arrive on the main thread.
 */
package com.teltatia.ridemecustomer.ui

import android.content.DialogInterface
import androidx.navigation.findNavController
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.base.BikeTaxiCustomerApplication
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository
import org.kodein.di.direct
import org.kodein.di.generic.instance
import android.os.Looper
import com.teltatia.ridemecustomer.trip.Rider
import com.teltatia.ridemecustomer.trip.ThamelGeocoder
import com.teltatia.ridemecustomer.trip.Rider.Companion.settle
import com.teltatia.ridemecustomer.trip.Rider.Companion.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** MapsActivityAppStateObserver: what each app state does to the map screen, live or restored at launch. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ThamelGeocoder::class])
class AppStateTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /** Taps each notification, as the user would, and opens the map the last tap starts. */
    private fun tapped(rider: Rider, vararg types: String): MapsActivity {
        // DriverFound is opened first, so the later states have a trip and a driver to show.
        rider.open("DriverFound", *rider.driverFound)
        types.forEach { rider.open(it) }
        var intent = shadowOf(rider.app).nextStartedActivity
        // Drains the recorded activity starts and keeps the last non-null one, so only the intent
        // from the final tap is used.
        while (true) intent = shadowOf(rider.app).nextStartedActivity ?: break
        return Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get().also { settle() }
    }

    @Test
    fun driverNotFoundOffersAnotherRequestAndYesReturnsToTheVehicleChoice() {
        val rider = Rider()
        val maps = rider.openMap()
        rider.push("DriverNotFound")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog must show the driver_not_found_book_another text, and its positive button
        // must lead the navigation graph back to the vehicle choice.
        assertEquals(maps.getString(R.string.driver_not_found_book_another), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(R.id.chooseVehicleFragment, maps.findNavController(R.id.navigation_main).currentDestination!!.id)
    }

    @Test
    fun theCachedStateReachesSubscribersOnTheMainThread() {
        val app = org.robolectric.RuntimeEnvironment.getApplication() as BikeTaxiCustomerApplication
        var thread: Thread? = null
        // The subscription is made from the test thread. settle then runs the main looper one
        // round at a time until the callback has recorded its thread.
        app.kodein.direct.instance<TaxiNepalCustomerRepository>().getCachedAppState().subscribe { thread = Thread.currentThread() }
        while (thread == null) settle(1)
        assertEquals(Looper.getMainLooper().thread, thread)
    }

    @Test
    fun aRestoredArrivedStateShowsTheArrivedDriver() {
        val rider = Rider()
        val maps = tapped(rider, "DriverArrivedPickupLocation")
        assertTrue(texts(maps).containsAll(listOf("Ramesh Shrestha", "Your driver has arrived")))
    }
}
