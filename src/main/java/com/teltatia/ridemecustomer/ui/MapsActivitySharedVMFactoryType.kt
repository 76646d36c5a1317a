/*
 * Kodein type token for binding or retrieving a SharedVMFactory.
 */
package com.teltatia.ridemecustomer.ui

import org.kodein.di.TypeReference

class MapsActivitySharedVMFactoryType : TypeReference<SharedVMFactory>()
