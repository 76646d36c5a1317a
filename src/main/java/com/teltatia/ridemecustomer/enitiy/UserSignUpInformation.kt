/*
 * Holds the ten non-null text fields gathered at customer sign-up, as a mutable data class with
 * generated equality and copy().
 */
package com.teltatia.ridemecustomer.enitiy

data class UserSignUpInformation(
    var firstName: String,
    var middleName: String,
    var lastName: String,
    var email: String,
    var mobile: String,
    var userImage: String,
    var username: String,
    var password: String,
    var confirmPassword: String,
    var referralCode: String
)
