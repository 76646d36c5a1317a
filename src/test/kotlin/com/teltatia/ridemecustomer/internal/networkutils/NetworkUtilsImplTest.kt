/*
 * Pins down how NetworkUtils, taken from the app's Kodein graph, turns Retrofit responses into
 * Result values. In the tested cases, the suspend safeApiCall returns a Result: 202 gives Success,
 * 409 "Invalid credentials", 502 a server-error message, and 300 or a timeout "Something went
 * wrong". The Rx variant ends the stream instead for a redirect, a server error or an empty body.
 * When the device is offline, neither variant runs the call.
 */
package com.teltatia.ridemecustomer.internal.networkutils

import android.content.Context
import android.net.ConnectivityManager
import org.robolectric.RuntimeEnvironment
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.base.BikeTaxiCustomerApplication
import com.teltatia.ridemecustomer.data.remote.source.TaxiNepalCustomerRemoteDataSource
import io.reactivex.Observable
import io.reactivex.functions.Predicate
import kotlinx.coroutines.runBlocking
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class NetworkUtilsImplTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    private val app = RuntimeEnvironment.getApplication() as BikeTaxiCustomerApplication
    private val utils = app.kodein.direct.instance<NetworkUtils>()

    /**
     * Builds a Retrofit response with the given code: 2xx codes carry the body, and any other code
     * carries an empty error body, as Retrofit's success and error factories require.
     */
    private fun response(code: Int, body: String? = "ok"): Response<String> {
        val raw = okhttp3.Response.Builder().code(code).message("m").protocol(Protocol.HTTP_1_1)
            .request(Request.Builder().url("http://127.0.0.1/").build()).build()
        return if (code in 200..299) Response.success(body, raw) else Response.error(ResponseBody.create(null, ""), raw)
    }

    private fun rx(code: Int, body: String? = "ok") = utils.rxSafeApiCall { Observable.just(response(code, body)) }.test()

    /**
     * Casts to Result.Error, so a Success result here fails the test with a ClassCastException.
     */
    private fun message(result: Result<*>) = (result as Result.Error).exception.message

    @Test
    fun rxListedSuccessAndClientCodesArriveAsResults() {
        rx(201).assertValue(Result.Success("ok"))
        // 204 is a 2xx code with a body, yet it comes back as an Error result, so only some
        // success codes count as Success.
        rx(204).assertValue(Predicate { message(it) == "Something went wrong" })
        // the real client against the server: a device registration without a login is a 401
        val remote = app.kodein.direct.instance<TaxiNepalCustomerRemoteDataSource>()
        assertEquals("Invalid credentials", message(remote.registerDevice("device-1").blockingFirst()))
    }

    @Test
    fun rxRedirectServerErrorAndEmptyBodyEndTheStream() {
        // A 304 ends the stream, and the error's cause is a ServerException.
        rx(304).assertError(Predicate { it.cause is ServerException && it.cause!!.message == "Something went wrong" })
        rx(503).assertError(Predicate { it.message == "Server error, please try again later" })
        rx(200, null).assertError(NullPointerException::class.java)
    }

    @Test
    fun safeApiCallMapsCodeRangesAndTimeouts() = runBlocking {
        assertEquals(Result.Success("ok"), utils.safeApiCall { response(202) })
        assertEquals("Invalid credentials", message(utils.safeApiCall { response(409) }))
        assertEquals("Server error, please try again later", message(utils.safeApiCall { response(502) }))
        assertEquals("Something went wrong", message(utils.safeApiCall { response(300) }))
        assertEquals("Something went wrong", message(utils.safeApiCall<String> { throw SocketTimeoutException() }))
    }

    @Test
    fun offlineNothingIsCalled() = runBlocking {
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // If any variant ran its block while offline, this AssertionError would fail the test
        // instead of the expected message.
        val never: () -> Nothing = { throw AssertionError("called while offline") }
        assertEquals("No internet connection", message(utils.safeApiCall<String> { never() }))
        utils.rxSafeApiCall<String> { never() }.test().assertError(Predicate { it.message == "Not connected to internet." })
        utils.rxNoInternetHandler<String> { never() }.test().assertError(Predicate { it.message == "Internet is not connected." })
        // Makes the runBlocking body, and so the test method, return Unit; otherwise it would
        // return the TestObserver, and JUnit would reject a non-void test method.
        Unit
    }
}
