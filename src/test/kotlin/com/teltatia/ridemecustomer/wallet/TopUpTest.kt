/*
 * Checks a wallet top-up from the map's Add money drawer item. An empty amount is refused, and a
 * Rs 500 checkout that is not paid adds nothing. Only the success answer the test feeds to the
 * checkout's listener must add 500 to the server balance. SignedIn supplies a fresh customer whose
 * server record is read directly.
 */
package com.teltatia.ridemecustomer.wallet

import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import com.melderel.checkOut.helper.MelderelCheckOut
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.SignedIn
import com.teltatia.ridemecustomer.SignedIn.Companion.settle
import com.teltatia.ridemecustomer.TestBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TopUpTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    @Test
    fun topUpGoesThroughTheCheckoutAndOnlyAPaidOneReachesTheWallet() {
        val me = SignedIn()
        val maps = me.openMap()
        maps.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_add_money, 0)
        settle()
        maps.findViewById<android.view.View>(R.id.btn_top_up).performClick()
        // Tapping the button before any amount is entered must give this toast.
        assertEquals("Please enter an amount in Rs", ShadowToast.getTextOfLatestToast())

        maps.findViewById<EditText>(R.id.et_amount).setText("500")
        maps.findViewById<android.view.View>(R.id.btn_top_up).performClick()
        settle()
        // The checkout does not complete in the test, so its button must report the payment as not
        // made and leave the balance at 0.
        maps.findViewById<android.view.View>(R.id.btn_melderel).performClick()
        assertEquals("Payment of Rs 500.00 for Sample Shop was not made: Melderel checkout is not available",
            ShadowToast.getTextOfLatestToast())
        assertEquals(0.0, me.record.balance, 1e-9)

        // What the checkout would answer for a paid Rs 500: only test code can make it paid.
        MelderelCheckOut.getLastConfig().listener.onSuccess(hashMapOf("amount" to "500", "token" to "paid-token"))
        settle()
        assertEquals("Rs 500 added to your wallet", ShadowToast.getTextOfLatestToast())
        assertEquals(500.0, me.record.balance, 1e-9)
    }
}
