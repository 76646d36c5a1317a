/*
 * An Exception carrying only a message, built for failed server calls.
 */
package com.teltatia.ridemecustomer.internal.networkutils

class ServerException(exceptionMessage: String) : Exception(exceptionMessage)
