package com.selvemex.idk.internal

/**
 * A shared stateless action for callers that require a callback but need nothing done.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // Nothing to do here
    }
}
