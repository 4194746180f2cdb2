package com.selvemex.idk.profile.products

import com.selvemex.idk.internal.UserDetails
import com.selvemex.sdk.SelvemexSDKError

/**
 * The profile details as the profile screen shows them: Idle while loading, Loading when the user
 * is no longer logged in, then the details or the error that stopped them.
 */
internal sealed class ProductDetailsResult {
    object Idle : ProductDetailsResult()
    object Loading : ProductDetailsResult()
    data class Success(val details: UserDetails) : ProductDetailsResult()
    data class Failure(val error: SelvemexSDKError) : ProductDetailsResult()
}
