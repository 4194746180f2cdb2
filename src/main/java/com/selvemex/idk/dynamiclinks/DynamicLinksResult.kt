/*
 * Outcome of the deep link loading flow, either a response or an error.
 */
package com.selvemex.idk.dynamiclinks

import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.utils.SelvemexIDKError

internal sealed class DynamicLinksResult {
    data class Success(val response: HandleUriResult) : DynamicLinksResult()
    data class Failure(val exception: SelvemexIDKError) : DynamicLinksResult()
}
