package com.teltatia.ridemecustomer.util

import android.app.Activity
import androidx.core.app.ActivityCompat

/**
 * Asks for the permissions when any is missing; runs whenGranted when all are granted.
 */
class ManageSignUpPermissions(
    activity: Activity,
    permissions: List<String>,
    requestCode: Int,
    whenGranted: () -> Unit
) : ManageAppPermissions(
    activity, permissions, requestCode,
    { ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode) },
    whenGranted
)
