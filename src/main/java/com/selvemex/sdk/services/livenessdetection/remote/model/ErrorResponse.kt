/*
 * Holds a single error code string, one entry of a LivenessErrorResponse list.
 */
package com.selvemex.sdk.services.livenessdetection.remote.model

import androidx.annotation.Keep

@Keep
data class ErrorResponse(val code: String)
