/*
 * Kodein type token for binding or retrieving Prefs.
 */
package com.teltatia.ridemecustomer.ui

import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs

import org.kodein.di.TypeReference

class MapsActivityPrefsType : TypeReference<Prefs>()
