@file:JvmName("SettingsFragmentKt")

package com.teltatia.ridemecustomer.base

/**
 * Intent extra key naming which location slot SetLocationActivity edits.
 */
const val SET_LOCATION = "SET_LOCATION"
