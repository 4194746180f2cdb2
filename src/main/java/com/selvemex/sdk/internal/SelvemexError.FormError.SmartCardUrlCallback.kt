/*
 * Casts the response to ConsumerResource and passes its new_smart_card_authenticator_url with both
 * handlers to ResultDispatcher. A null response gives a null URL, and a value of another type
 * makes the cast throw. Failures reach ResultCallback through the same errorHandler.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ConsumerResource

class SmartCardUrlCallback(
        private val errorHandler: (SelvemexSDKError) -> Unit,
        private val successHandler: (String) -> Unit
    ) : ResultCallback(errorHandler) {
        override fun onResponse(value: Any?) {
            val resource = value as ConsumerResource?
            ResultDispatcher.dispatch(resource?.new_smart_card_authenticator_url, errorHandler, successHandler)
        }
    }
