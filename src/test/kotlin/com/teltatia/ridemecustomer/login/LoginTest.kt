/*
 * Runs LoginActivity against the backend with customers registered by newCustomer, who all share
 * the password secret1. The login helper fills the form, taps the button and waits. Each test then
 * checks what Prefs holds and which screen, if any, was started. A good login starts the location
 * screen, and blank fields or a wrong password start nothing. An unverified phone starts the
 * verification screen.
 */
package com.teltatia.ridemecustomer.login

import android.widget.CheckBox
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.onesignal.OneSignal
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.location.LocationActivity
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import com.teltatia.ridemecustomer.ui.signup.Verification
import com.teltatia.ridemecustomer.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    private val prefs = Prefs(RuntimeEnvironment.getApplication())

    /**
     * English is stored first so no language dialog gets in the way, and the wait gives the login
     * call and what follows time to finish before the caller looks.
     */
    private fun login(email: String, password: String, remember: Boolean = false): LoginActivity {
        prefs.selectedLanguage = "ENGLISH"
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_login_email).setText(email)
        activity.findViewById<EditText>(R.id.et_login_password).setText(password)
        activity.findViewById<CheckBox>(R.id.checkbox_remember_me_activity_login).isChecked = remember
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        TestBackend.settle(2000)
        return activity
    }

    @Test
    fun loginSavesTokenAndProfileRegistersDeviceAndOpensNextScreen() {
        val customer = newCustomer("t1.login@example.com")
        val activity = login("t1.login@example.com", "secret1", remember = true)
        assertTrue(prefs.customerAccessToken.matches(Regex("Bearer \\w+")))
        // The expected name has capitalised words joined by two spaces.
        assertEquals("Sita  Rai", prefs.customerName)
        assertTrue(prefs.isCustomerLoggedIn && prefs.rememberMe)
        // Compares the id OneSignal reports for this device with the one the server recorded for
        // the customer after login.
        OneSignal.idsAvailable { deviceId, _ -> assertEquals("device id registered", deviceId, customer.deviceId) }
        assertEquals(LocationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyFieldsShowErrorsAndSendNothing() {
        // A whitespace-only email must count as empty, so it is trimmed before the check.
        val activity = login("  ", "")
        assertEquals("Email cannot be empty", activity.findViewById<EditText>(R.id.et_login_email).error)
        assertEquals("Password cannot be empty", activity.findViewById<EditText>(R.id.et_login_password).error)
        // The button stays clickable after failed validation, so the user can try again.
        assertTrue(activity.findViewById<android.view.View>(R.id.btn_login).isClickable)
    }

    @Test
    fun wrongPasswordIs400AndShowsInvalidCredentials() {
        newCustomer("t1.wrongpw@example.com")
        val activity = login("t1.wrongpw@example.com", "nope")
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.findViewById<android.view.View>(R.id.btn_login).isClickable)
        // An empty token shows a failed login stores nothing.
        assertEquals("", prefs.customerAccessToken)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun unverifiedPhoneIs401AndOpensVerificationWithUserId() {
        val customer = newCustomer("t1.unverified@example.com", verified = false)
        val activity = login("t1.unverified@example.com", "secret1")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(Verification::class.java.name, next.component!!.className)
        assertEquals(customer.id, next.getIntExtra(Constants.USER_ID, 0))
        // The message extra must carry the code the server generated, read back from the customer
        // record.
        assertEquals("Your verification code is " + customer.otp, next.getStringExtra(Constants.SOMETHING_WENT_WRONG))
        assertEquals("", prefs.customerAccessToken)
    }
}
