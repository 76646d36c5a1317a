/*
 * Covers the reset flow. ForgotPasswordActivity takes an email or phone and asks the server for a
 * code, and NewPassword then takes that code with the new password twice. The code is read from
 * the backend's customer record. Each helper settles after its click, so server replies and any
 * started activity are in place before the asserts run.
 */
package com.teltatia.ridemecustomer.account

import android.view.View
import android.widget.EditText
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.ui.forgotpassword.ForgotPasswordActivity
import com.teltatia.ridemecustomer.ui.forgotpassword.NewPassword
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /**
     * Builds a new screen on each call, so each request starts with no earlier started intent to
     * confuse nextStartedActivity.
     */
    private fun requestCode(login: String): ForgotPasswordActivity {
        val a = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_email_activity_forgot_password).setText(login)
        a.findViewById<View>(R.id.btn_done_activity_forgot_password).performClick()
        TestBackend.settle(1000)
        return a
    }

    private fun NewPassword.submit(code: String, password: String, again: String) {
        // The three pin views take, in order, the code, the new password and its repeat.
        findViewById<EditText>(R.id.pinView).setText(code)
        findViewById<EditText>(R.id.SecondPinView).setText(password)
        findViewById<EditText>(R.id.thirdPinView).setText(again)
        findViewById<View>(R.id.bt_verification).performClick()
        TestBackend.settle(1000)
    }

    @Test
    fun resetCodeSetsNewPasswordThenOpensLogin() {
        Accounts.register("t2.forgot@example.com", "9702000021")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_forgot_password_activity_login).performClick()
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        // The phone number is entered rather than the email, so this test looks the customer up by
        // mobile.
        forgot.findViewById<EditText>(R.id.et_email_activity_forgot_password).setText("9702000021")
        forgot.findViewById<View>(R.id.btn_done_activity_forgot_password).performClick()
        TestBackend.settle(1000)

        val code = TestBackend.server.customerByEmail("t2.forgot@example.com").resetCode
        // Built from the intent the forgot screen started after the server answered, carrying
        // whatever extras it set.
        val newPassword = Robolectric.buildActivity(NewPassword::class.java, shadowOf(forgot).nextStartedActivity).setup().get()
        newPassword.submit(code, "fresh77", "fresh77")
        assertEquals("Password Change Successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(newPassword).nextStartedActivity.component!!.className)
        assertEquals("fresh77", TestBackend.server.customerByEmail("t2.forgot@example.com").password)
    }

    @Test
    fun codeRequestErrors() {
        // Empty input and an unknown email each start no next screen and each leave their own
        // toast.
        assertNull(shadowOf(requestCode("")).nextStartedActivity)
        assertEquals("Please provide your Phone Number", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(requestCode("t2.nobody@example.com")).nextStartedActivity)
        assertEquals("No account found with this email or phone", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newPasswordErrors() {
        Accounts.register("t2.badcode@example.com", "9702000022")
        // Requests by email here, where the first test used a phone number.
        val next = shadowOf(requestCode("t2.badcode@example.com")).nextStartedActivity
        val code = TestBackend.server.customerByEmail("t2.badcode@example.com").resetCode
        val a = Robolectric.buildActivity(NewPassword::class.java, next).setup().get()
        a.submit(code, "", "fresh77")
        assertEquals("Please Enter all the fields", ShadowToast.getTextOfLatestToast())
        a.submit(code, "fresh77", "fresh78")
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast())
        // The x prefix makes the code wrong while keeping it non-empty, so only the server's code
        // check can refuse it.
        a.submit("x$code", "fresh77", "fresh77")
        assertEquals("Invalid otp code", ShadowToast.getTextOfLatestToast())
        // After all three refusals the password is still the secret1 that Accounts registered, and
        // no screen was started.
        assertEquals("secret1", TestBackend.server.customerByEmail("t2.badcode@example.com").password)
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
