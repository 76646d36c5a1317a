/*
 * Holds one payment option: a drawable resource id and its display name.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates

import androidx.annotation.DrawableRes

class Payments(@DrawableRes var images: Int, var paymentName: String)
