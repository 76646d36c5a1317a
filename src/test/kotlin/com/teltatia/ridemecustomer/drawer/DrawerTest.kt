/*
 * Drives the navigation drawer of a signed-in customer's map screen. The invite item must share
 * the referral code the server issued for that customer. The notification bell must open the
 * server's notification list and reset the stored unread count.
 */
package com.teltatia.ridemecustomer.drawer

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.SignedIn
import com.teltatia.ridemecustomer.SignedIn.Companion.settle
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.ui.NavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    @Test
    fun inviteSharesTheReferralCodeTheServerGave() {
        val me = SignedIn()
        val maps = me.openMap()
        maps.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_invite, 0)
        // The invite goes out as a chooser, and the actual share intent sits inside it under
        // EXTRA_INTENT.
        val chooser = shadowOf(maps).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("get rewards: " + me.record.referralCode + "\n"))
    }

    @Test
    fun bellOpensTheServersNotificationsAndClearsTheCount() {
        val me = SignedIn()
        // These two calls give the server notifications to list; the assertion below expects the
        // top-up entry above the one titled Welcome.
        me.post("coupon/redeem", "coupon_code" to "RIDE25")
        me.post("wallet/top-up", "amount" to 80, "token" to "t")
        // Set before the map opens so the badge reads 2 when the screen is built.
        me.prefs.notificationCount = 2
        val maps = me.openMap()
        assertEquals("2", maps.findViewById<android.widget.TextView>(R.id.tv_badge_count).text.toString())
        maps.findViewById<android.view.View>(R.id.uiNotification).performClick()
        // Built from the intent the bell started, so NavigationActivity receives the same extras
        // the app sent.
        val activity = Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(maps).nextStartedActivity).setup().get()
        settle()
        val rows = activity.findViewById<RecyclerView>(R.id.rv_ui_notification)
        assertEquals(listOf("Wallet topped up", "Welcome"), (0 until rows.childCount).map { TestBackend.texts(rows.getChildAt(it))[0] })
        assertEquals(0, me.prefs.notificationCount)
    }
}
