/*
 * Implements DeviceNotSupported by enqueuing the consumer request from DuplicateEntryError and
 * reading a single field from the reply. getSmartCardAuthenticatorUrl wraps its handlers in
 * SmartCardUrlCallback, and getLicenceKey wraps its handlers in LicenceKeyCallback. Each call
 * sends its own request, so asking for both values fetches the consumer twice.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

class FormError(private val client: DuplicateEntryError) : DeviceNotSupported {
        override fun getSmartCardAuthenticatorUrl(onSuccess: (String) -> Unit, onError: (SelvemexSDKError) -> Unit) {
            // getConsumer() is called for each request because a Retrofit Call can be enqueued
            // only once.
            client.getConsumer().enqueue(
                SmartCardUrlCallback(
                    errorHandler = onError,
                    successHandler = onSuccess
                )
            )
        }

        override fun getLicenceKey(onSuccess: (String) -> Unit, onError: (SelvemexSDKError) -> Unit) {
            client.getConsumer().enqueue(
                LicenceKeyCallback(
                    errorHandler = onError,
                    successHandler = onSuccess
                )
            )
        }
    }
