package com.teltatia.ridemecustomer.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * checkPermissions runs whenMissing if any permission is not granted, else whenGranted.
 */
open class ManageAppPermissions(
    private val activity: Activity,
    private val permissions: List<String>,
    private val requestCode: Int,
    private val whenMissing: () -> Unit,
    private val whenGranted: () -> Unit
) {

    fun checkPermissions() {
        if (permissions.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }) whenGranted() else whenMissing()
    }

    /**
     * True when this is our request and every permission was granted.
     */
    fun processPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean =
        requestCode == this.requestCode && grantResults.isNotEmpty() &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
