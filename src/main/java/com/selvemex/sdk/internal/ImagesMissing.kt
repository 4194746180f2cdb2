/*
 * Declares storage for smart cards and their verification results, with overloaded payload
 * builders, callback-based store, update and load operations, and one suspending lookup. Every
 * operation here reports through an onResult callback except findSmartCards, which returns its
 * list directly and so must be called from a coroutine.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.internal.SelvemexSDKError.LivenessDetectionError.BioidVerificationResult

internal interface ImagesMissing {
    fun createPayload(): Any?

    fun createPayload(
        smartCard: SmartCard,
        idVerification: BioidVerificationResult? = null
    ): Any?

    fun createPayload(id: String): Any?

    fun createPayload(
        id: String,
        onResult: Function1<Boolean, Unit>
    )

    fun storeSmartCard(
        smartCard: SmartCard,
        idVerification: BioidVerificationResult,
        onResult: Function1<Boolean, Unit>
    )

    /**
     * Unlike storeSmartCard, the verification result is optional here and defaults to null.
     */
    fun updateSmartCard(
        smartCard: SmartCard,
        idVerification: BioidVerificationResult? = null,
        onResult: Function1<Boolean, Unit>
    )

    fun loadVerificationResult(
        id: String,
        onResult: Function1<BioidVerificationResult, Unit>
    )

    fun loadSmartCards(onResult: Function1<List<SmartCard>, Unit>)

    fun loadSmartCard(
        id: String,
        onResult: Function1<SmartCard, Unit>
    )

    suspend fun findSmartCards(id: String): List<SmartCard>
}
