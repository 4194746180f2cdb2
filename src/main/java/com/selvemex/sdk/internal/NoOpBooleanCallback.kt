/*
 * Boolean callback that ignores its value, for callers needing no result.
 */
package com.selvemex.sdk.internal

internal object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}
