/*
 * Casts the response to ConsumerResource and passes its microblink_licence_key with both handlers
 * to ResultDispatcher. A null response gives a null key, and a value of another type makes the
 * cast throw. Failures go to ResultCallback along with the same errorHandler.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ConsumerResource

class LicenceKeyCallback(
        private val errorHandler: (SelvemexSDKError) -> Unit,
        private val successHandler: (String) -> Unit
    ) : ResultCallback(errorHandler) {
        override fun onResponse(value: Any?) {
            val resource = value as ConsumerResource?
            ResultDispatcher.dispatch(resource?.microblink_licence_key, errorHandler, successHandler)
        }
    }
