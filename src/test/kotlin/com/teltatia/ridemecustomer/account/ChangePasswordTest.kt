/*
 * Drives ChangePasswordActivity against the test backend. signIn stores a fresh token in Prefs,
 * submit fills the three password fields and taps Done, and confirm presses the dialog's positive
 * button and then waits for the server. Three tests cover the path from the settings screen,
 * validation that stops before any dialog, and a wrong old password followed by a correct retry.
 * Each checks toasts, whether the screen finishes and the password the server ends up holding.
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
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.NavigationActivity
import com.teltatia.ridemecustomer.ui.changepassowrd.ChangePasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class ChangePasswordTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /**
     * Emails and mobiles differ per test because one backend serves every test class in the JVM.
     */
    private fun signIn(email: String, mobile: String) {
        Prefs(RuntimeEnvironment.getApplication()).customerAccessToken = "Bearer " + Accounts.signedIn(email, mobile)
    }

    private fun ChangePasswordActivity.submit(old: String, new: String, confirm: String) {
        findViewById<EditText>(R.id.et_old_password_activity_change_password).setText(old)
        findViewById<EditText>(R.id.et_new_password_activity_change_password).setText(new)
        findViewById<EditText>(R.id.et_confirm_new_password_activity_change_password).setText(confirm)
        findViewById<View>(R.id.btn_done_activity_change_password).performClick()
    }

    /**
     * Takes the latest dialog to be the confirmation AlertDialog; the request is sent only after
     * the positive button, which is why it settles afterwards.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestBackend.settle(1000)
    }

    /**
     * Null when the field shows no error.
     */
    private fun error(a: ChangePasswordActivity, id: Int) = a.findViewById<EditText>(id).error?.toString()

    @Test
    fun settingsChangePasswordAfterConfirmDialog() {
        signIn("t2.change@example.com", "9702000031")
        val app = RuntimeEnvironment.getApplication()
        val nav = Robolectric.buildActivity(NavigationActivity::class.java,
            Intent(app, NavigationActivity::class.java).putExtra("Title", app.getString(R.string.settings))).setup().get()
        nav.findViewById<View>(R.id.change_password_parent).performClick()
        // Built from the intent the row's click started, so the test follows the real navigation
        // instead of opening the screen directly.
        val a = Robolectric.buildActivity(ChangePasswordActivity::class.java, shadowOf(nav).nextStartedActivity).setup().get()
        a.submit("secret1", "brandnew5", "brandnew5")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure you want to change your password?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        confirm()
        assertEquals("Successful", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        // Reading the server's stored password checks the change end to end, not only through the
        // toast.
        assertEquals("brandnew5", TestBackend.server.customerByEmail("t2.change@example.com").password)
    }

    @Test
    fun emptyAndMismatchedFieldsOpenNoDialog() {
        // No signIn here, because the asserts below expect the input to be rejected before any
        // request.
        val a = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        a.submit("", "", "")
        assertEquals("Please provide old password.", error(a, R.id.et_old_password_activity_change_password))
        assertEquals("Please provide new password.", error(a, R.id.et_new_password_activity_change_password))
        assertEquals("Please confirm new password.", error(a, R.id.et_confirm_new_password_activity_change_password))
        a.submit("secret1", "brandnew5", "brandnew6")
        assertEquals("Passwords do not match", error(a, R.id.et_confirm_new_password_activity_change_password))
        // A null latest dialog shows that neither the empty submit nor the mismatched one reached
        // the confirmation.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun wrongOldPasswordKeepsPasswordAndScreen() {
        signIn("t2.wrongold@example.com", "9702000032")
        val a = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        a.submit("notmine", "brandnew5", "brandnew5")
        confirm()
        // The rejected old password gives a toast whose text contains the 400 status.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("400"))
        assertFalse(a.isFinishing)
        assertEquals("secret1", TestBackend.server.customerByEmail("t2.wrongold@example.com").password)

        // the right one then succeeds once
        val shown = ShadowToast.shownToastCount()
        a.submit("secret1", "brandnew5", "brandnew5")
        confirm()
        // Counting toasts before and after shows the retry produces exactly one, with no extra
        // error toast after the success.
        assertEquals(shown + 1, ShadowToast.shownToastCount())
        assertTrue(a.isFinishing)
    }
}
