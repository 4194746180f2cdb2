package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Passes SDK errors to the given handlers and throws when none of them handles the error.
 */
internal class SdkErrorHandler2(vararg handlers: ErrorHandler) {

    private val handler = CompositeErrorHandler(*handlers)

    fun handleOrThrow(error: SelvemexSDKError) {
        // Returns normally once any handler accepts. Otherwise it throws with the SDK error as the
        // cause.
        if (!handler.canHandle(error)) throw IllegalStateException("Unhandled SDK error", error)
    }

    internal class CompositeErrorHandler(private vararg val handlers: ErrorHandler): ErrorHandler {
        override fun canHandle(error: SelvemexSDKError): Boolean {
            // Stops at the first handler that accepts. With no handlers, nothing is handled, so
            // handleOrThrow always throws.
            for (h in handlers) {
                if (h.canHandle(error)) {
                    return true
                }
            }
            return false
        }
    }

    internal fun interface ErrorHandler {
        fun canHandle(error: SelvemexSDKError): Boolean
    }
}

/** The error handlers name the handler interface and the chain without their holder. */
internal typealias ErrorHandler = SdkErrorHandler2.ErrorHandler

internal typealias CompositeErrorHandler = SdkErrorHandler2.CompositeErrorHandler

/** Callers that chain handlers and throw on an unhandled error name this class so. */
internal typealias CompositeSdkErrorHandler = SdkErrorHandler2
