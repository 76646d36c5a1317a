package com.teltatia.ridemecustomer.ui.fragments.appStates

/**
 * Request code matched in onRequestPermissionsResult. It must differ from other request codes.
 */
const val CALL_PERMISSION = 325
