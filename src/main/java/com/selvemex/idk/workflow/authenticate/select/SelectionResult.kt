/*
 * Outcome of a smart card selection: a card, possibly null, on success, or an SDK error on
 * failure.
 */
package com.selvemex.idk.workflow.authenticate.select

import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.SmartCard

internal sealed class SelectionResult {

    data class Success(val smartCard: SmartCard?) : SelectionResult()
    data class Failure(val exception: SelvemexIDKError) : SelectionResult()
}
