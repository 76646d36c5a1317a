/*
 * One search suggestion, holding the three values that SearchAdapter passes to
 * SearchActivity.sendLocationToMap when the row is tapped.
 */
package com.teltatia.ridemecustomer.enitiy

data class SearchInfo(val placeId: String, val fullText: String, val initalOrDestination: String)
