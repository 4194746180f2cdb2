package com.selvemex.acknowledgements.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO object for serializing JSON to Kotlin object.
 */
@Keep
@Serializable
data class AcknowledgmentsResponse(
    /**
     * List of AcknowledgmentResponse objects.
     */
    @SerialName("acknowledgements")
    val acknowledgmentsResponses: List<AcknowledgmentResponse>
)
