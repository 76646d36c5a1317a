/*
 * Carries eight editable profile fields, including pAddress and tAddress, all as mutable non-null
 * strings with generated equality and copy().
 */
package com.teltatia.ridemecustomer.enitiy

data class UserUpdateInformation(
    var firstName: String,
    var middleName: String,
    var lastName: String,
    var userImage: String,
    var mobile: String,
    var email: String,
    var pAddress: String,
    var tAddress: String
)
