/*
 * Runs the smart card activation handshake with SmartCardPingPongImpl over raw HTTP, with each
 * server reply feeding the next payload that the ping-pong builds from the same vault. The
 * sequence is: create the card, prepare and verify the bind, verify the unlock with the PIN, then
 * prepare and verify the authorization, after which the card's state must be ready_to_use. An
 * authenticator is then added and two signing confirmations are made: a wrong PIN is refused with
 * 422 and the right one is accepted. The call helper wraps attributes in a data/attributes body
 * and returns the status with the parsed reply.
 */
package com.selvemex.sdk.services.smartcard

import android.app.Application
import com.selvemex.sdk.services.smartcard.remote.SmartCardPingPongImpl
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.SmartCardRoutes
import standin.backend.StandInServer

/**
 * Smart card activation: the SDK's ping-pong (vault, bind, unlock, authorize payloads) against the
 * stand-in's HSM side; the card ends ready to use and a signing request is answered with the PIN, while
 * a wrong PIN is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartCardActivationTest {

    private val server = StandInServer().start().install(SmartCardRoutes)
    /**
     * The client uses the server's client-certificate SSL socket factory and trust manager so it
     * can complete TLS with apiUrl.
     */
    private val http = OkHttpClient.Builder()
        .sslSocketFactory(server.clientCertificates.sslSocketFactory(), server.clientCertificates.trustManager)
        .build()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Returns the status code with the reply parsed as JSON. A blank body becomes an empty object,
     * so calls that only check the status do not fail on parsing. Every request, even one without
     * attributes, sends a body with an empty attributes object.
     */
    private fun call(method: String, path: String, attributes: JSONObject = JSONObject()): Pair<Int, JSONObject> {
        val body = JSONObject().put("data", JSONObject().put("attributes", attributes)).toString()
            .toRequestBody("application/vnd.api+json".toMediaType())
        val request = Request.Builder().url(server.apiUrl.resolve(path)!!).method(method, body).build()
        http.newCall(request).execute().use { response ->
            val text = response.body!!.string()
            return response.code to (if (text.isBlank()) JSONObject() else JSONObject(text))
        }
    }

    private fun attributes(document: JSONObject) = document.getJSONObject("data").getJSONObject("attributes")

    @Test
    fun activateThenSignWithPin() {
        val pingPong = SmartCardPingPongImpl()
        // The PIN is left-padded with zeros to 16 characters, so 12345 becomes 0000000000012345.
        // The wrong PIN below is padded the same way, so only its digits differ.
        val pin = "12345".padStart(16, '0')
        val (_, created) = call("POST", "v1/anonymous/smart_cards", JSONObject().put("smart_card_type", "personal_level0"))
        val cardId = created.getJSONObject("data").getString("id")
        // One vault is kept for the whole handshake and for signing, and each ping-pong call is
        // given it.
        val vault = pingPong.generateNewVault()!!

        val bindRequest = pingPong.createPrepareBindPayload(vault)
        // The phone's public key modulus and exponent are sent. The reply's payload and the card's
        // RSA key exponent and modulus become the BindPreparation for the next step.
        val bind = attributes(call("POST", "v1/anonymous/smart_cards/$cardId/prepare_bind_payload", JSONObject()
            .put("phone_pub_key_mod", bindRequest.phone_pub_key_mod).put("phone_pub_key_exp", bindRequest.phone_pub_key_exp)).second)
        val verifyBind = pingPong.createVerifyBindPayload(vault, cardId,
            BindPreparation(bind.getString("payload"), bind.getString("rsa_pub_key_exp"), bind.getString("rsa_pub_key_mod")))!!
        val verified = attributes(call("POST", "v1/anonymous/smart_cards/$cardId/verify_bind_payload", JSONObject().put("payload", verifyBind.payload)).second)
        // The unlock payload is built from the PIN and the bind verification reply, including its
        // wrapped_decrypted_puc field.
        val unlock = pingPong.createVerifyUnlockPayload(vault, pin, BindVerification(verified.getString("payload"), verified.getString("wrapped_decrypted_puc")))!!
        assertEquals(200, call("POST", "v1/anonymous/smart_cards/$cardId/verify_unlock_payload", JSONObject().put("payload", unlock.payload)).first)
        // prepare_authorize_payload needs no attributes, so call sends its default empty object.
        val prepared = attributes(call("POST", "v1/anonymous/smart_cards/$cardId/prepare_authorize_payload").second)
        val authorize = pingPong.createAuthorizeVerificationPayload(vault, pin, AuthorizedPreparation(prepared.getString("payload")))!!
        assertEquals(200, call("POST", "v1/anonymous/smart_cards/$cardId/verify_authorize_payload", JSONObject().put("payload", authorize.payload)).first)
        // Only after verify_authorize_payload returns 200 is the card expected in the ready_to_use
        // state on the server.
        assertEquals("ready_to_use", SmartCardRoutes.cards(server.state)[cardId]!!.state)

        val authenticatorId = attributes(call("POST", "v1/anonymous/smart_card_authenticators", JSONObject().put("smart_card_external_id", cardId)).second)
            .getString("authenticator_id")
        // requestSigning is called afresh for each attempt, so each confirmation answers a request
        // made just for it.
        val wrongPin = pingPong.createVerifySignPayload("54321".padStart(16, '0'), SmartCardRoutes.requestSigning(server.state, cardId), vault)!!
        assertEquals(422, call("PATCH", "v1/authenticators/$authenticatorId/signing/confirm", JSONObject().put("payload", wrongPin)).first)
        val signed = pingPong.createVerifySignPayload(pin, SmartCardRoutes.requestSigning(server.state, cardId), vault)!!
        assertEquals(200, call("PATCH", "v1/authenticators/$authenticatorId/signing/confirm", JSONObject().put("payload", signed)).first)
        // signed counts only accepted signatures: after the refused attempt and the accepted one,
        // it is 1.
        assertEquals(1, SmartCardRoutes.cards(server.state)[cardId]!!.signed)
    }
}
