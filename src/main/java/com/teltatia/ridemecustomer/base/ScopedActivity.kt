/*
 * Base activity that also serves as a coroutine scope: coroutines launched from a subclass run on
 * the main thread under one Job, which onDestroy cancels. attachBaseContext applies the saved
 * language before the activity reads any resources.
 */
package com.teltatia.ridemecustomer.base

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import java.util.Locale
import kotlin.coroutines.CoroutineContext

abstract class ScopedActivity : AppCompatActivity(), CoroutineScope {
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    // Gives the activity the language stored in Prefs; with none stored the phone's locale stays.
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        val language = when (Prefs(newBase).selectedLanguage) {
            "NEPALI" -> "ne"
            "ENGLISH" -> "en"
            else -> return
        }
        val locale = Locale(language)
        Locale.setDefault(locale)
        // This call has to happen in attachBaseContext, before the activity's resources are first
        // created, or applyOverrideConfiguration throws. Locale.setDefault changes the default
        // locale for the whole process, not only for this activity.
        applyOverrideConfiguration(Configuration().apply { setLocale(locale) })
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
