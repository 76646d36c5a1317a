@file:JvmName("SearchActivityKt")

package com.teltatia.ridemecustomer.ui

const val SEARCH_REQUEST_CODE = 234
/**
 * Intent extra keys matching the literal strings onCreate reads.
 */
const val CURRENT_LOCATION_NAME = "CURRENT_LOCATION_NAME"
const val CURRENT_DESTINATION_NAME = "CURRENT_DESTINATION_NAME"
