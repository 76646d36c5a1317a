/*
 * Marks an intent with the Criteria extra that makes NavigationActivity show
 * UiNotificationFragment.
 */
package com.teltatia.ridemecustomer.ui

import android.content.Intent
import com.teltatia.ridemecustomer.util.Constants

object OpenNotificationIntent : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.putExtra("Criteria", Constants.OPEN_NOTIFICATION_UI)
    }
}
