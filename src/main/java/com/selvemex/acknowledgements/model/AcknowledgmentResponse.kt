package com.selvemex.acknowledgements.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO for mapping JSON to Kotlin object.
 */
@Keep
@Serializable
data class AcknowledgmentResponse(
    /**
     * Copyright holder of the library.
     */
    @SerialName("copyright")
    val copyright: String,
    /**
     * Description about the library.
     */
    @SerialName("description")
    val description: String,
    /**
     * Open source library license used.
     */
    @SerialName("license")
    val license: String,
    /**
     * Title of the acknowledgment.
     */
    @SerialName("title")
    val title: String
)
