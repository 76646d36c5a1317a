/*
 * Checks the language dialog a fresh install shows on its first screen. Answering it stores the
 * choice in Prefs and finishes the screen, then relaunches it. The relaunched screen must show its
 * text in the chosen language.
 */
package com.teltatia.ridemecustomer.language

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import com.teltatia.ridemecustomer.R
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

    /**
     * Opens the screen and expects the dialog to be up at once, then lets choose answer it.
     * Returns a new instance built from the restart intent, so assertions see the reloaded text.
     */
    private fun <T : Activity> firstRun(screen: Class<T>, choose: (AlertDialog) -> Unit): T {
        val activity = Robolectric.buildActivity(screen).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        choose(dialog)
        // Runs the work the answer posted to the main looper; without this, the finish and restart
        // would not have happened yet.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("restarted", activity.isFinishing)
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(screen.name, restart.component!!.className)
        return Robolectric.buildActivity(screen, restart).setup().get()
    }

    @Test
    fun loginDialogStoresNepaliAndRestarts() {
        val restarted = firstRun(LoginActivity::class.java) { it.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() }
        assertEquals("NEPALI", prefs.selectedLanguage)
        // Counts every dialog shown during the test, so the restarted screen must not ask again
        // once a language is stored.
        assertEquals("asked once only", 1, ShadowDialog.getShownDialogs().size)
        assertEquals("लग इन", restarted.findViewById<TextView>(R.id.btn_login).text.toString())
    }

    @Test
    fun cancellingTheLocationScreenDialogStoresEnglish() {
        // Backing out of the dialog counts as choosing English.
        val restarted = firstRun(LocationActivity::class.java) { it.onBackPressed() }
        assertEquals("ENGLISH", prefs.selectedLanguage)
        assertEquals("Allow location", restarted.findViewById<TextView>(R.id.btn_check_permission).text.toString())
    }
}
