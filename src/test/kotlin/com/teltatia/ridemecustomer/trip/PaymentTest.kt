/*
 * Checks the two ways to settle a trip once the driver has ended it. Each test builds a fresh
 * Rider, whose coupons set the wallet balance. The pay helper then drives the map screen through
 * the DriverFound and DriverEndedTrip pushes, taps the Cash or Wallet row and confirms the dialog.
 * The tests then read the balance and the trip directly from TestBackend.server and check which
 * activity the map started next. The backend is started once for the class, before any test runs.
 */
package com.teltatia.ridemecustomer.trip

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.trip.Rider.Companion.settle
import com.teltatia.ridemecustomer.trip.Rider.Companion.tap
import com.teltatia.ridemecustomer.trip.Rider.Companion.texts
import com.teltatia.ridemecustomer.ui.review.ReviewActivity
import com.teltatia.ridemecustomer.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The payment screen's two ways to pay once the driver has ended the trip. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ThamelGeocoder::class])
class PaymentTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /**
     * Returns the map activity after the payment has been confirmed. The dialog text must name Rs
     * 140, which is the fare of the 5 km trip that Rider requests, and its ending depends on the
     * method.
     */
    private fun pay(rider: Rider, method: String) = rider.openMap().also { maps ->
        rider.push("DriverFound", *rider.driverFound)
        rider.push("DriverEndedTrip")
        tap(maps.window.decorView, method)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure you want to pay Rs 140 " + (if (method == "Cash") "in cash?" else "from your wallet?"),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the payment's answer, any toast and any newly started activity arrive before the
        // caller asserts.
        settle()
    }

    @Test
    fun cashCompletesTheTripWithoutTouchingTheWallet() {
        // WELCOME100 and DASHAIN50 give 100 + 50 = 150. Paying cash must leave that 150 untouched
        // and the trip unpaid on the server.
        val rider = Rider("WELCOME100", "DASHAIN50")
        val maps = pay(rider, "Cash")
        assertEquals(ReviewActivity::class.java.name, shadowOf(maps).nextStartedActivity.component!!.className)
        assertEquals(150.0, TestBackend.server.customerByEmail(rider.email).balance, 1e-9)
        assertFalse(TestBackend.server.trip(rider.tripId).paid)
    }

    @Test
    fun aShortWalletShowsTheMessageAndKeepsThePaymentScreen() {
        // With only WELCOME100 the wallet holds 100, short of the 140 fare. The test expects the
        // low-balance toast, an unchanged balance, no new activity and both payment rows still
        // showing.
        val rider = Rider("WELCOME100")
        val maps = pay(rider, "Wallet")
        assertTrue(ShadowToast.showedToast(Constants.NO_SUFFICENT_BALANCE))
        assertEquals(100.0, TestBackend.server.customerByEmail(rider.email).balance, 1e-9)
        assertNull(shadowOf(maps).nextStartedActivity)
        assertTrue(texts(maps).containsAll(listOf("Cash", "Wallet")))

        // after a top-up the retry is taken, with no second refusal
        TestBackend.server.customerByEmail(rider.email).balance = 200.0
        // Clears the first refusal, so the assertFalse below can only see toasts from the retry.
        ShadowToast.reset()
        tap(maps.window.decorView, "Wallet")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertFalse(ShadowToast.showedToast(Constants.NO_SUFFICENT_BALANCE))
        assertEquals(ReviewActivity::class.java.name, shadowOf(maps).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWalletRefusalForAnotherReasonIsShown() {
        val rider = Rider("WELCOME100", "DASHAIN50")
        // With 150 in the wallet the balance covers the fare. Marking the trip paid beforehand
        // therefore makes the server refuse for another reason, which the app must report with its
        // generic message.
        TestBackend.server.trip(rider.tripId).paid = true
        val maps = pay(rider, "Wallet")
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(maps).nextStartedActivity)
    }
}
