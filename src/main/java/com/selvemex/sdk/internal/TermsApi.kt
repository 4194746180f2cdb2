/*
 * Declares a single parameterless call that fetches the terms resource.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.TermsRemoteResource

internal interface TermsApi {
    @z8.a
    @ze.f_2("terms")
    fun getTerms(): xe.b_2<TermsRemoteResource>
}
