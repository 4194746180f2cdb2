/*
 * Declares one call for the evidence_requests path that takes a user id and a request body and
 * yields a b_2 of Unit.
 */
package com.selvemex.sdk.internal

import okhttp3.RequestBody
import xe.b_2
import annotations.a
import annotations.o_2
import annotations.s

interface EvidenceRequestApi {

    @o_2("evidence_requests/{user_id}")
    fun postEvidenceRequest(@s("user_id") userId: String, @a body: RequestBody): b_2<Unit>
}
