package com.selvemex.sdk.internal

import kotlinx.coroutines.CoroutineScope

// Coroutine block that runs verifyCode for the given value.
internal fun CodeVerifier.verifyCodeBlock(value: String): suspend CoroutineScope.() -> Boolean = { verifyCode(value) }
