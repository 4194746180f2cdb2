/*
 * Reads single fields of the consumer resource over the network. Each method builds its own
 * getConsumer call and enqueues it asynchronously. The chosen field goes to ifNotNullBody, which
 * routes it to success or failure, and ErrorParsingCallback receives failure for unsuccessful
 * calls.
 */
package com.selvemex.sdk.services.microblink.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ConsumerResource
import com.selvemex.sdk.services.microblink.remote.clients.ConsumerClient
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody

internal class ConsumerServiceRemoteImpl(
    private val client: ConsumerClient
) : ConsumerServiceRemote {

    override fun fetchMicroblinkLicenseKey(success: (String) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        val call = client.getConsumer()

        call.enqueue(object : ErrorParsingCallback<ConsumerResource?>(failure) {
            // A null body and a null field both collapse to null here, so ifNotNullBody gets one
            // nullable value and chooses between success and failure.
            override fun onSuccessfulResponse(body: ConsumerResource?) =
                body?.microblink_licence_key.ifNotNullBody(
                    failure = failure,
                    success = success
                )
        })
    }

    override fun fetchSmartCardAuthenticatorURL(
        success: (String) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val call = client.getConsumer()

        // This call is separate from the license-key request, and the consumer resource is not
        // cached between the two fetches.
        call.enqueue(object : ErrorParsingCallback<ConsumerResource?>(failure) {
            override fun onSuccessfulResponse(body: ConsumerResource?) =
                body?.new_smart_card_authenticator_url.ifNotNullBody(
                    failure = failure,
                    success = success
                )
        })
    }
}
