/*
 * Groups a code and message with payload and digest byte arrays.
 */
package com.selvemex.sdk.internal

data class BinaryPayload(
    val code: String,
    val message: String,
    val payload: ByteArray,
    val digest: ByteArray
)
