/*
 * Kodein type token for binding or retrieving a PlacesClient.
 */
package com.teltatia.ridemecustomer.ui

import com.google.android.libraries.places.api.net.PlacesClient

import org.kodein.di.TypeReference

class MapsActivityPlacesClientType : TypeReference<PlacesClient>()
