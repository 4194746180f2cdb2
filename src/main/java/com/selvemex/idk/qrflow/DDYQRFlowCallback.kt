/*
 * Receives the outcome of a QR scan flow, either a handled URI or an error.
 */
package com.selvemex.idk.qrflow

import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.utils.SelvemexIDKError

interface DDYQRFlowCallback {

    fun onQRSuccess(response: HandleUriResult)

    fun onQRFailure(exception: SelvemexIDKError)
}
