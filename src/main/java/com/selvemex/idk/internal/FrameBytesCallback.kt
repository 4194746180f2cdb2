package com.selvemex.idk.internal

/**
 * Receives the bytes of the finished selfie recording.
 */
internal typealias FrameBytesCallback = (ByteArray) -> Unit
