package com.selvemex.sdk

/**
 * One entry of a form error returned by the back end: the error's key and its readable detail.
 */
data class ErrorItem(
    val key: String,
    val detail: String?,
)
