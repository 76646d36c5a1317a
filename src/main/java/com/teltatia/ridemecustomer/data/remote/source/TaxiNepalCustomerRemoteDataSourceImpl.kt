package com.teltatia.ridemecustomer.data.remote.source

/**
 * Plain-text MIME type, private so it is visible only within this file.
 */
private const val TEXT_PLAIN = "text/plain"
