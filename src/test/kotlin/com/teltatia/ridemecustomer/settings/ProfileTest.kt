/*
 * Exercises the profile screen of NavigationActivity, opened with the "OpenProfile" criteria, for
 * a customer created through SignedIn against TestBackend. Editing goes through the menu: edit
 * profile, then the photo card launches a GET_CONTENT picker that crop answers by hand, then Done
 * uploads. The tests compare the server's stored record and the uploaded file, fetched over HTTP,
 * with what the screen sent, and check the toast for each refused Done.
 */
package com.teltatia.ridemecustomer.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.SignedIn
import com.teltatia.ridemecustomer.SignedIn.Companion.settle
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.ui.NavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /**
     * settle after setup lets the profile request return before any field is read.
     */
    private fun profile() = Robolectric.buildActivity(NavigationActivity::class.java,
        Intent().putExtra("Criteria", "OpenProfile")).setup().get().also { settle() }

    /** Opens the cropper from the edit screen and answers it, with [picture] or as cancelled. */
    private fun crop(activity: NavigationActivity, picture: File?) {
        // Storage reading is granted first, so clicking the photo card is expected to start the
        // picker directly.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(activity).clickMenuItem(R.id.menu_edit_profile)
        activity.findViewById<android.view.View>(R.id.cv_edit_photo).performClick()
        // nextStartedActivityForResult keeps the request so receiveResult can route the answer
        // back to this activity.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        if (picture == null) shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null)
        else shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }

    @Test
    fun showsTheServersDetailsAndDoneUploadsTheEditsWithANewPicture() {
        val me = SignedIn()
        val activity = profile()
        fun field(id: Int) = activity.findViewById<EditText>(id)
        // The screen must show the names stored on the server in lowercase, plus the email and
        // mobile of the registered record.
        assertEquals(listOf("sita", "rai", me.email, me.record.mobile),
            listOf(R.id.et_customer_fname, R.id.et_customer_lname, R.id.et_customer_email, R.id.et_customer_phone).map { field(it).text.toString() })

        // A real 4x4 PNG is written so the upload can be compared byte for byte with the server's
        // copy.
        val picture = File(activity.cacheDir, "new.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        crop(activity, picture)
        field(R.id.et_customer_fname).setText("Gita")
        field(R.id.et_customer_Taddress).setText("Patan")
        shadowOf(activity).clickMenuItem(R.id.menu_done)
        settle()

        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        // The server record must show the new first name and temporary address, with the untouched
        // last name unchanged.
        assertEquals(listOf("Gita", "rai", "Patan"), listOf(me.record.firstName, me.record.lastName, me.record.temporaryAddress))
        // The stored image name locates the upload under the server's profile files path; its
        // bytes must equal the local PNG.
        assertArrayEquals(picture.readBytes(),
            URL(TestBackend.server.baseUrl() + "uploads/customer/files/profile/" + me.record.profileImage).readBytes())

        // a cancelled crop keeps the current picture, which Done sends again
        crop(activity, null)
        // Resetting makes sure the "Success" read next comes from this second Done, not the first.
        ShadowToast.reset()
        shadowOf(activity).clickMenuItem(R.id.menu_done)
        settle()
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        assertArrayEquals(picture.readBytes(),
            URL(TestBackend.server.baseUrl() + "uploads/customer/files/profile/" + me.record.profileImage).readBytes())
    }

    @Test
    fun doneWithNoPictureOrOfflineSaysWhy() {
        SignedIn()
        val activity = profile()
        shadowOf(activity).clickMenuItem(R.id.menu_edit_profile)
        shadowOf(activity).clickMenuItem(R.id.menu_done)
        settle()
        // Done with no picture ever chosen is refused with a toast and nothing is sent.
        assertEquals(activity.getString(R.string.please_upload_profile_pic), ShadowToast.getTextOfLatestToast())

        // Three arbitrary bytes suffice here because the request never reaches the server.
        crop(activity, File.createTempFile("face", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) })
        // A null active network makes the device look offline to the connectivity check.
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        shadowOf(activity).clickMenuItem(R.id.menu_done)
        settle()
        assertEquals("No internet connection : Please Try Again", ShadowToast.getTextOfLatestToast())
    }
}
