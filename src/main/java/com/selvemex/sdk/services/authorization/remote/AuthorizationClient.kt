package com.selvemex.sdk.services.authorization.remote

import com.selvemex.sdk.network.resources.PasswordlessLoginSession

import d0.d
import d0.f0.f_2
import d0.f0.o
import d0.f0.s_2

@Suppress("unused")
interface AuthorizationClient {

    /**
     * The name given with plsRequestId must match the {pls_request_id} placeholder in the path.
     */
    @o("passwordless_login_sessions/{pls_request_id}/authorize")
    fun authorizePls(@s_2("pls_request_id") plsRequestId: String): d<Unit>

    /**
     * Uses the same placeholder name as authorizePls.
     */
    @f_2("passwordless_login_sessions/{pls_request_id}")
    fun getPlsInformation(@s_2("pls_request_id") plsRequestId: String): d<PasswordlessLoginSession>
}
