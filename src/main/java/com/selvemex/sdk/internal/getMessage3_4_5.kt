/*
 * Holds one error and delivers it to onError each time it is invoked.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class getMessage3_4_5(
    private val onError: (SelvemexSDKError) -> Unit,
    private val error: SelvemexSDKError,
) :
    kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        onError(error)
    }
}
