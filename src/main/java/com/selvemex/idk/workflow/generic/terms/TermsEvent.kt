/*
 * States of loading the terms links: loading, both link strings, or an SDK error.
 */
package com.selvemex.idk.workflow.generic.terms

import com.selvemex.sdk.SelvemexSDKError

sealed class TermsEvent() {
    object Loading : TermsEvent()

    data class Links(val tos: String, val privacy: String) : TermsEvent()
    data class SDKError(val error: SelvemexSDKError) : TermsEvent()
}
