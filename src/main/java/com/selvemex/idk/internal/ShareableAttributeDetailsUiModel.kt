/*
 * UI row holding a label, an optional value and a loading flag.
 */
package com.selvemex.idk.internal

internal data class ShareableAttributeDetailsUiModel(
    val label: String,
    val value: String?,
    val loading: Boolean
)
