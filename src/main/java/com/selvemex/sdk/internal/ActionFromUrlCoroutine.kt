/*
 * Returns a suspending CoroutineScope block that, when run, yields actionFromUrl(rawValue) as a
 * Result.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.URLAction
import kotlinx.coroutines.CoroutineScope

internal fun UrlActionResolver.actionFromUrlResult(rawValue: String): suspend CoroutineScope.() -> Result<URLAction> = {
    actionFromUrl(rawValue)
}
