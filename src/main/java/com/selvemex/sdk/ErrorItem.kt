package com.selvemex.sdk

/**
 * One field error of a form error: the field's key and the server's detail.
 */
data class ErrorItem(
    val key: String,
    val detail: String,
)
