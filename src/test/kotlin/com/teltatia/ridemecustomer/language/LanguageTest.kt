package com.teltatia.ridemecustomer.language

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.location.LocationActivity
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The first-run language dialog (Settings' language button is covered with Settings). */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    private val prefs = Prefs(RuntimeEnvironment.getApplication())

    private fun <T : Activity> firstRun(screen: Class<T>, choose: (AlertDialog) -> Unit) {
        val activity = Robolectric.buildActivity(screen).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        choose(dialog)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("restarted", activity.isFinishing)
        assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginDialogStoresNepaliAndRestarts() {
        firstRun(LoginActivity::class.java) { it.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() }
        assertEquals("NEPALI", prefs.selectedLanguage)
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertEquals("asked once only", 1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun cancellingTheLocationScreenDialogStoresEnglish() {
        firstRun(LocationActivity::class.java) { it.onBackPressed() }
        assertEquals("ENGLISH", prefs.selectedLanguage)
    }
}
