/*
 * Screen states for the products list; Error carries the mapped SDK error and prints as
 * SDKError(error=...).
 */
package com.selvemex.idk.profile.products

import com.selvemex.sdk.SelvemexSDKError

sealed class ViewState {

    object Loading : ViewState()

    object NotLoggedIn : ViewState()

    object Empty : ViewState()

    object Content : ViewState()

    data class Error(val error: SelvemexSDKError) : ViewState() {
        override fun toString(): String = "SDKError(error=$error)"
    }
}
