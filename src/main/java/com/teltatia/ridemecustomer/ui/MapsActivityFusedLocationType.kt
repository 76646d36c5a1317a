/*
 * Kodein type token for binding or retrieving a FusedLocationProviderClient.
 */
package com.teltatia.ridemecustomer.ui

import com.google.android.gms.location.FusedLocationProviderClient

import org.kodein.di.TypeReference

class MapsActivityFusedLocationType : TypeReference<FusedLocationProviderClient>()
