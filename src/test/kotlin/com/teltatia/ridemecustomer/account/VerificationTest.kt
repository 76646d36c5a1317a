/*
 * Opens the Verification screen as sign-up does, with a registered user's id and a message as
 * intent extras, and drives code entry. One test resends the code, checks it changed, enters it,
 * accepts the success dialog and expects the login screen and a verified record. The other enters
 * a wrong code and expects the server's message, with the record left unverified.
 */
package com.teltatia.ridemecustomer.account

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import com.teltatia.ridemecustomer.ui.signup.Verification
import com.teltatia.ridemecustomer.util.Constants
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VerificationTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /** The Verification screen as sign-up opens it for a just-registered customer. */
    private fun open(email: String, mobile: String): Verification {
        // Registering through the API leaves an unverified customer whose id the screen needs.
        val id = Accounts.register(email, mobile)
        val intent = Intent(RuntimeEnvironment.getApplication(), Verification::class.java)
            .putExtra(Constants.USER_ID, id).putExtra(Constants.SOMETHING_WENT_WRONG, "Your verification code is sent")
        return Robolectric.buildActivity(Verification::class.java, intent).setup().get()
    }

    private fun Verification.enter(otp: String) {
        // Only the first pin view is filled, and it takes the whole code.
        findViewById<EditText>(R.id.firstPinView).setText(otp)
        findViewById<View>(R.id.bt_verification).performClick()
        TestBackend.settle(1000)
    }

    @Test
    fun resentCodeVerifiesPhoneThenOpensLogin() {
        val a = open("t2.verify@example.com", "9702000011")
        assertEquals("Your verification code is sent", a.findViewById<TextView>(R.id.tv_message).text.toString())
        val first = TestBackend.server.customerByEmail("t2.verify@example.com").otp
        a.findViewById<View>(R.id.tv_resend_token).performClick()
        TestBackend.settle(1000)
        assertEquals("A new verification code has been sent", ShadowToast.getTextOfLatestToast())
        val otp = TestBackend.server.customerByEmail("t2.verify@example.com").otp
        // Comparing with the first OTP shows the resend replaced the stored code before it is
        // entered.
        assertTrue(otp != first)

        a.enter(otp)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Sign Up Successful"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // With zero the loop is skipped, but the main looper still idles once, so the click's
        // navigation is processed.
        TestBackend.settle(0)
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(TestBackend.server.customerByEmail("t2.verify@example.com").verified)
    }

    @Test
    fun wrongCodeShowsServerMessage() {
        val a = open("t2.wrongotp@example.com", "9702000012")
        a.enter("abc")
        assertEquals("Invalid OTP code", ShadowToast.getTextOfLatestToast())
        // The wrong code leaves the record unverified as well as showing the server's message.
        assertFalse(TestBackend.server.customerByEmail("t2.wrongotp@example.com").verified)
    }
}
