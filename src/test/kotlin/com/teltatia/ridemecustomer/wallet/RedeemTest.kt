/*
 * Checks the Redeem points screen against the backend: redeeming reward points and coupons, an
 * empty code and an unknown code. SignedIn supplies a fresh signed-in customer whose server record
 * the tests set and read directly. redeemScreen reaches the screen through the map's drawer, while
 * the second test builds NavigationActivity directly from an intent with the Redeem points title.
 */
package com.teltatia.ridemecustomer.wallet

import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.SignedIn
import com.teltatia.ridemecustomer.SignedIn.Companion.settle
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.ui.NavigationActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RedeemTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /** The drawer's Redeem item on the map, after the map has fetched the points from the server. */
    private fun redeemScreen(me: SignedIn): NavigationActivity {
        val maps = me.openMap()
        // Choosing the drawer item makes the map start NavigationActivity, and the test builds the
        // activity from that recorded intent.
        maps.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_redeem, 0)
        return Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(maps).nextStartedActivity).setup().get()
    }

    private fun redeem(activity: NavigationActivity, button: Int): String {
        activity.findViewById<android.view.View>(button).performClick()
        settle()
        // Returns only the latest toast, so each call checks the answer to its own click.
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun redeemsThePointsAndACouponWithTheServersMessages() {
        // The points are set on the server record before the map opens, so the screen can show 40.
        val me = SignedIn().apply { record.points = 40 }
        val activity = redeemScreen(me)
        assertEquals("40", activity.findViewById<EditText>(R.id.et_reward_points).text.toString())
        assertEquals("40 reward points redeemed: Rs 40 added to your wallet", redeem(activity, R.id.btn_redeem))
        // A lower-case code must still be accepted, with the same answer DASHAIN50 gets.
        activity.findViewById<EditText>(R.id.et_coupon_code).setText("dashain50")
        assertEquals("Coupon applied: Rs 50 added to your wallet", redeem(activity, R.id.btn_redeem_coupon))
        // 40 from the points and 50 from the coupon make 90.
        assertEquals(90.0, me.record.balance, 1e-9)

        activity.findViewById<EditText>(R.id.et_coupon_code).setText("")
        assertEquals("Please enter a coupon code", redeem(activity, R.id.btn_redeem_coupon))
    }

    @Test
    fun anUnknownCouponIsRefusedAndAddsNothing() {
        val me = SignedIn()
        // Built directly from an intent carrying the Redeem points title, without going through
        // the map.
        val activity = Robolectric.buildActivity(NavigationActivity::class.java,
            android.content.Intent().putExtra("Title", "Redeem points")).setup().get()
        activity.findViewById<EditText>(R.id.et_coupon_code).setText("FREE1000")
        assertEquals("Invalid coupon code", redeem(activity, R.id.btn_redeem_coupon))
        // The refused code must leave the balance at 0.
        assertEquals(0.0, me.record.balance, 1e-9)
    }
}
