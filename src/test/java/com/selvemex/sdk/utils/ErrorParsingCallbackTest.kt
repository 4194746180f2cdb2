/*
 * Feeds ErrorParsingCallback hand-built error responses and checks the SelvemexSDKError it
 * reports: a FormError carrying the body's errors for 422, NotLoggedIn for 401.
 */
package com.selvemex.sdk.utils

import android.app.Application
import com.selvemex.sdk.ErrorItem
import com.selvemex.sdk.SelvemexSDKError
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET

/**
 * Error responses become SelvemexSDKError: 422 a FormError of the backend's errors, 401
 * NotLoggedIn.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorParsingCallbackTest {

    private interface Api {
        @GET("x")
        fun x(): Call<Unit>
    }

    /**
     * The call is never executed. It is only passed to onResponse, so the base URL is never
     * contacted.
     */
    private val call = Retrofit.Builder().baseUrl("https://localhost/").build().create(Api::class.java).x()

    private fun errorFor(code: Int, body: String): SelvemexSDKError? {
        var error: SelvemexSDKError? = null
        // The failure lambda stores the error. The success override does nothing, since every
        // response here is an error.
        val callback = object : ErrorParsingCallback<Unit>({ error = it }) {
            override fun onSuccessfulResponse(body: Unit?) = Unit
        }
        // Response.error builds a non-successful response with the given code and JSON body.
        callback.onResponse(call, Response.error(code, body.toResponseBody("application/json".toMediaType())))
        return error
    }

    @Test
    fun formErrorCarriesBackendErrors() {
        val error = errorFor(422, """{"errors":[{"code":"pin_incorrect","detail":"wrong"}]}""")
        // Each entry's code and detail become one ErrorItem.
        assertEquals(SelvemexSDKError.FormError(listOf(ErrorItem("pin_incorrect", "wrong"))), error)
    }

    @Test
    fun unauthorizedIsNotLoggedIn() {
        assertEquals(SelvemexSDKError.NotLoggedIn, errorFor(401, "{}"))
    }
}
