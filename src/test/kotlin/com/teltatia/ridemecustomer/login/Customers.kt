package com.teltatia.ridemecustomer.login

import backend.BackendServer
import com.teltatia.ridemecustomer.TestBackend
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** Test setup only: a customer registered straight on the backend stand-in; its password is "secret1". */
internal fun newCustomer(email: String, verified: Boolean = true): BackendServer.Customer {
    val form = FormBody.Builder().add("first_name", "sita").add("last_name", "rai").add("email", email)
        .add("mobile", "98" + (email.hashCode() and 0x7fffffff).toString().padStart(8, '0').takeLast(8))
        .add("username", email).add("password", "secret1").build()
    post("customer/register", form)
    return TestBackend.server.customerByEmail(email).also { it.verified = verified }
}

/** Test setup only: the access token the backend hands out for a login. */
internal fun tokenFor(email: String): String =
    JSONObject(post("customer/login", FormBody.Builder().add("email", email).add("password", "secret1").build()))
        .getString("access_token")

private fun post(path: String, form: FormBody): String =
    OkHttpClient().newCall(Request.Builder().url(TestBackend.server.baseUrl() + path).post(form).build())
        .execute().use { it.body()!!.string() }
