/*
 * Adapts owner.onBackClick(false) into a no-argument function value.
 */
package com.selvemex.idk.internal

internal class DismissCallbackLambda(private val owner: LoginErrorHandler) : () -> Unit { override operator fun invoke() { owner.onBackClick(false) } }
