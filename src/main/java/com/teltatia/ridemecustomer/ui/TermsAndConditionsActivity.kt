package com.teltatia.ridemecustomer.ui

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.launchActivity

/**
 * Shows the terms page served by the backend.
 */
class TermsAndConditionsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply {
            // Keeps the page and its links inside this screen.
            webViewClient = WebViewClient()
            loadUrl(Constants.baseURl + "term-condition")
        })
    }

    companion object {
        fun startActivity(context: Context) = context.launchActivity<TermsAndConditionsActivity>()
    }
}
