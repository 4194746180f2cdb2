/*
 * Declares an invokable contract that reports ExternalLinks through onLinks or a SelvemexSDKError
 * through onError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ExternalLinks

internal interface NotConfigured {
    operator fun invoke(onLinks: (ExternalLinks) -> Unit, onError: (SelvemexSDKError) -> Unit)
}
