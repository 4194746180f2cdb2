package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.internal.SelvemexSDKError.LivenessDetectionError.BioidVerificationResult

/**
 * Delivers a smart card and its verification result to a success callback
 * @param onResult the callback receiving the card and the result
 * @param card the [SmartCard] for which this result was obtained for
 * @param result the verification result
 */
internal class SmartCardCallbackAction (
	private val onResult: (SmartCard, BioidVerificationResult) -> Unit,
	private val card: SmartCard,
	private val result: BioidVerificationResult
) : () -> Unit {

	internal fun notifyResult() {
		onResult(card, result)
	}

	override fun invoke () {
		notifyResult()
	}
}
