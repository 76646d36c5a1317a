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
        val language = when (Prefs(newBase).selectedLanguage) {
            "NEPALI" -> "ne"
            "ENGLISH" -> "en"
            else -> return super.attachBaseContext(newBase)
        }
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
