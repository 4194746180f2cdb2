package com.selvemex.sdk.network

import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.squareup.moshi.Moshi
import com.selvemex.sdk.network.jsonapi.ConverterFactory
import com.selvemex.sdk.network.jsonapi.ResourceMapper
import com.selvemex.sdk.network.jsonapi.ResourceRegistry
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit

/**
 * The SDK's JSON:API converter as Clients sets it up: a login document is read with its included
 * authenticators, and a login is sent as a document of type "login".
 */
class JsonApiConverterTest {

    private val factory = ConverterFactory(
        Moshi.Builder().add(ResourceRegistry(listOf(LoginRemoteResource::class.java), ResourceMapper(), null)).build(),
        false
    )
    private val retrofit = Retrofit.Builder().baseUrl("https://localhost/").addConverterFactory(factory).build()

    @Test
    fun readsLoginWithIncludedAuthenticators() {
        val document = """
            {"data":{"type":"login","id":"L1","attributes":{"state":"second_factor_required"},
              "relationships":{"authenticators":{"data":[{"type":"authenticator","id":"A1"}]}}},
             "included":[{"type":"authenticator","id":"A1","attributes":{"authenticator_type":"sms","display_name":"+31 6"}}]}
        """.trimIndent()
        val converter = factory.responseBodyConverter(LoginRemoteResource::class.java, arrayOf(), retrofit)
        val login = converter.convert(document.toResponseBody("application/vnd.api+json".toMediaType())) as LoginRemoteResource

        assertEquals("L1", login.id)
        assertEquals("second_factor_required", login.state)
        val authenticators = login.authenticators?.get(login.document).orEmpty()
        assertEquals(listOf("A1"), authenticators.map { it.id })
        assertEquals("sms", authenticators.single().authenticator_type)
    }

    @Test
    fun writesLoginAsDocument() {
        @Suppress("UNCHECKED_CAST")
        val converter = factory.requestBodyConverter(LoginRemoteResource::class.java, arrayOf(), arrayOf(), retrofit)
            as retrofit2.Converter<LoginRemoteResource, okhttp3.RequestBody>
        val body = converter.convert(LoginRemoteResource().apply { username = "user@example.org" })!!
        val text = Buffer().also { body.writeTo(it) }.readUtf8()

        assertTrue(text, text.contains("\"data\":{\"type\":\"login\",\"attributes\":{\"username\":\"user@example.org\"}}"))
    }
}
