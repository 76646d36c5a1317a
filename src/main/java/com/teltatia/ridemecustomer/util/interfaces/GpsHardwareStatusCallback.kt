/*
 * Callback pair for reporting when GPS hardware is switched off or on.
 */
package com.teltatia.ridemecustomer.util.interfaces

interface GpsHardwareStatusCallback {
    fun gpsDisabledCallback()
    fun gpsEnabledCallback()
}
