/*
 * Resolves a dynamic-link result into a typed URLAction by checking its state against a UUID and
 * then choosing a payload parser by payload type. Callers pass the handler as a (UUID,
 * DynamicLinksResource) function, and invoke hands both values to handle. handle wraps the payload
 * in AccountRecoveryState, asks resolver.isValidState to accept it, and then uses
 * resolver.payloadTypeParser to pick the payload class. onNotConfirmed returns Nothing, so each
 * call to it leaves handle without reaching the later steps.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.EvidenceUploadPayload
import com.selvemex.sdk.InvitationPayload
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.URLAction
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.sdk.network.resources.DynamicLinksResource
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Turns a resolved dynamic link into a [URLAction] and resumes [continuation] with it.
 * Any failure resumes the continuation with an error instead.
 */
internal class ConfirmedAtHandler(
    private val onNotConfirmed: () -> Nothing,
    private val continuation: Continuation<Result<URLAction>>,
    private val resolver: UrlActionResolver,
) : Function2<UUID, DynamicLinksResource, Unit> {
    override fun invoke(p1: UUID, p2: DynamicLinksResource) {
        handle(p1, p2)
    }

    @Suppress("TooGenericExceptionCaught")
    private fun handle(uuid: UUID, result: DynamicLinksResource) {
        try {
            // A null payload goes to onNotConfirmed, and because that returns Nothing, payload is
            // non-null after this line.
            val payload = result.payload ?: onNotConfirmed()
            val confirmedAt = AccountRecoveryState(payload)
            // The state must match the uuid given to invoke; otherwise onNotConfirmed stops the
            // handler before any payload is parsed.
            if (!resolver.isValidState(confirmedAt, uuid)) {
                onNotConfirmed()
            }
            when (resolver.payloadTypeParser.parse(confirmedAt.payload)) {
                PayloadType.EVIDENCE_UPLOAD -> {
                    // Anything thrown while parsing here is caught below, so the continuation is
                    // resumed with a failure instead of a success.
                    val payload1 = EvidenceUploadPayload.fromPayload(confirmedAt.payload)
                    val action = URLAction.EvidenceUpload(payload1)
                    continuation.resume(Result.success(action))
                }

                PayloadType.INVITATION -> {
                    val payload1 = InvitationPayload.fromPayload(confirmedAt.payload)
                    val action = URLAction.Invitation(payload1)
                    continuation.resume(Result.success(action))
                }

                PayloadType.SMART_CARD -> {
                    val payload1 = SmartCardPayload.fromPayload(confirmedAt.payload)
                    val action = URLAction.CreateSmartCard(payload1)
                    continuation.resume(Result.success(action))
                }

                PayloadType.PASSWORDLESS_LOGIN -> {
                    val payload1 = URLLoginPayload.fromPayload(confirmedAt.payload)
                    val action = URLAction.PasswordlessLogin(payload1)
                    continuation.resume(Result.success(action))
                }

                else -> {}
            }
        } catch (e: Exception) {
            // Any Exception, including one thrown from onNotConfirmed, resumes the continuation
            // with InvalidInput rather than propagating.
            continuation.resumeWith(Result.failure(SelvemexSDKError.InvalidInput))
        } catch (e: SelvemexSDKError) {
            continuation.resumeWith(Result.failure(e))
        }
    }
}
