/*
 * Tests SignUpActivity. submit can grant storage permission, tap the picture area and answer the
 * picker with a small temp file. It then fills every field, sets the terms box, taps Confirm and
 * settles. One test follows the screen from login and checks the stored customer, the picture
 * extension and the Verification intent. The others check refusals for a missing picture, unticked
 * terms, mismatched or empty fields and a taken email, and that the permission answer decides
 * whether the picker opens.
 */
package com.teltatia.ridemecustomer.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import com.teltatia.ridemecustomer.ui.signup.SignUpActivity
import com.teltatia.ridemecustomer.ui.signup.Verification
import com.teltatia.ridemecustomer.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    private fun open() = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()

    /** Picks a picture (unless [picture] is false), fills the form and taps Confirm. */
    private fun SignUpActivity.submit(email: String, mobile: String, confirm: String = "secret1",
                                      picture: Boolean = true, terms: Boolean = true) {
        if (picture) {
            // With permission granted first, the click opens the picker instead of asking for
            // permission.
            shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            findViewById<View>(R.id.layout_image).performClick()
            // Three arbitrary bytes are enough, since only the .png extension is checked after
            // upload.
            val file = File.createTempFile("face", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            // Answering the very intent the click started routes the result to this activity with
            // the file's URI as its data.
            shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent,
                Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // Mobile, email and confirm vary per test; the other fields are fixed.
        mapOf(R.id.et_first_name to "Asha", R.id.et_last_name to "Rai", R.id.et_mobile to mobile,
            R.id.et_email to email, R.id.et_user_name to "asha", R.id.et_password to "secret1",
            R.id.et_confirm_password to confirm).forEach { (id, text) -> findViewById<EditText>(id).setText(text) }
        findViewById<CheckBox>(R.id.cb_agree).isChecked = terms
        findViewById<View>(R.id.btn_confirm).performClick()
        // A longer wait than the other tests, so the form and picture upload can answer.
        TestBackend.settle(1500)
    }

    @Test
    fun signUpUploadsFormAndPictureThenOpensVerification() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_create_account).performClick()
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        signUp.submit("t2.signup@example.com", "9702000001")

        val customer = TestBackend.server.customerByEmail("t2.signup@example.com")
        assertEquals("Asha Rai 9702000001", "${customer.firstName} ${customer.lastName} ${customer.mobile}")
        // Comparing only the extension shows that a picture of the chosen type reached the server.
        assertEquals("png", customer.profileImage.substringAfterLast('.'))
        val next = shadowOf(signUp).nextStartedActivity
        assertEquals(Verification::class.java.name, next.component!!.className)
        assertEquals(customer.id, next.getIntExtra(Constants.USER_ID, 0))
        // The OTP message travels under the SOMETHING_WENT_WRONG key.
        assertEquals("Your verification code is ${customer.otp}", next.getStringExtra(Constants.SOMETHING_WENT_WRONG))
    }

    @Test
    fun missingPictureIsRefused() {
        val a = open()
        // a cancelled crop gives no picture either
        shadowOf(a.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        a.findViewById<View>(R.id.layout_image).performClick()
        // The cancelled result carries no data, so no picture is set before the form goes out.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        a.submit("t2.nopic@example.com", "9702000002", picture = false)
        assertEquals(a.getString(R.string.please_upload_profile_pic), ShadowToast.getTextOfLatestToast())
        // A null record shows that nothing reached register.
        assertNull(TestBackend.server.customerByEmail("t2.nopic@example.com"))
    }

    @Test
    fun untickedTermsAreRefused() {
        val a = open()
        a.submit("t2.noterms@example.com", "9702000003", terms = false)
        assertEquals(a.getString(R.string.please_accept_terms_and_conditions), ShadowToast.getTextOfLatestToast())
        assertNull(TestBackend.server.customerByEmail("t2.noterms@example.com"))
    }

    @Test
    fun passwordMismatchIsMarked() {
        val a = open()
        a.submit("t2.mismatch@example.com", "9702000004", confirm = "secret2")
        assertEquals(a.getString(R.string.password_dont_match), a.findViewById<EditText>(R.id.et_confirm_password).error)
        assertNull(TestBackend.server.customerByEmail("t2.mismatch@example.com"))
    }

    @Test
    fun emptyRequiredFieldIsMarked() {
        val a = open()
        a.submit("t2.nomobile@example.com", "")
        assertEquals(a.getString(R.string.mobile_cannot_be_empty), a.findViewById<EditText>(R.id.et_mobile).error)
        assertNull(TestBackend.server.customerByEmail("t2.nomobile@example.com"))
    }

    @Test
    fun storagePermissionAnswerDecidesPicker() {
        val a = open()
        // Permission is not granted here, so the click asks for storage permission instead of
        // opening a picker.
        a.findViewById<View>(R.id.layout_image).performClick()
        val asked = shadowOf(a).lastRequestedPermission
        // The recorded request's code and permissions are fed back by hand, first denied and then
        // granted, because Robolectric does not answer the prompt itself.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(a.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast())
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun alreadyRegisteredEmailShowsServerMessage() {
        Accounts.register("t2.taken@example.com", "9702000005")
        val a = open()
        a.submit("t2.taken@example.com", "9702000006")
        assertEquals("Email/Phone already registered", ShadowToast.getTextOfLatestToast())
        // Confirm stays clickable after the server refuses, so the form can be sent again.
        assertEquals(true, a.findViewById<View>(R.id.btn_confirm).isClickable)
    }
}
