/*
 * Callback-based contract for reading and authorizing a passwordless login session; results come
 * through success or failure lambdas instead of return values.
 */
package com.selvemex.sdk.services.authorization.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.PasswordlessLoginSession

internal interface AuthorizationServiceRemote {

    fun getAuthorizeInformation(plsRequestId: String, success: (PasswordlessLoginSession) -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun authorizePls(plsRequestId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

}
