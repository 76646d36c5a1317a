/*
 * Marks an intent so NavigationActivity opens ProfileFragment.
 */
package com.teltatia.ridemecustomer.ui

import android.content.Intent

internal object OpenProfileIntent : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.putExtra("Criteria", "OpenProfile")
    }
}
