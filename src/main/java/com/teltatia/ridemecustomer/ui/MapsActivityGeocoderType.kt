/*
 * Kodein type token for binding or retrieving a Geocoder.
 */
package com.teltatia.ridemecustomer.ui

import android.location.Geocoder

import org.kodein.di.TypeReference

class MapsActivityGeocoderType : TypeReference<Geocoder>()
