package com.teltatia.ridemecustomer.ui.signup

/**
 * Request code for the storage permission request. Keep it distinct from other request codes.
 */
const val PERMISSIONS_REQUEST_STORAGE: Int = 8453
