package com.teltatia.ridemecustomer.ui

/**
 * Supplies the simple class name of MapsActivity as its tag.
 */
internal val tag: () -> String = { MapsActivity::class.java.simpleName }
