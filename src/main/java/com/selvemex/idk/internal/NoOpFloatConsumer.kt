package com.selvemex.idk.internal

/** Consumes a number and does nothing with it. */
object NoOpFloatConsumer : (Number) -> Unit {
    /**
     * The result of toFloat is discarded; nothing is stored or returned.
     */
    override fun invoke(value: Number) { value.toFloat() }
}
