/*
 * Orchestration result typed to VeriffResponse; veriffResponse exposes the same inherited
 * orchestrationResponse under a typed name and may be null.
 */
package nl.galtatia.iddoc.connector.data.orchestration

import androidx.annotation.Keep

@Keep
class VerifyVeriffResponse(
    state: OrchestrationResult.State, response: VeriffResponse?,
    error: ErrorResponse?
) : OrchestrationResult<VeriffResponse?>(state, response, error) {
    val veriffResponse: VeriffResponse? = orchestrationResponse
}
