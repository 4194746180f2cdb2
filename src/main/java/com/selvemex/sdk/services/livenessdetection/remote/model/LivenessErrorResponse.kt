/*
 * Groups the error codes of a liveness error body into one list.
 */
package com.selvemex.sdk.services.livenessdetection.remote.model

import androidx.annotation.Keep

@Keep
data class LivenessErrorResponse(val errors: List<ErrorResponse>)
