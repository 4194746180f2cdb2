/*
 * Suspending invoke that delegates to the view model's smart card repository and returns the last
 * used card, or null.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.remotelogin.cer.requiredproduct.CERRequiredProductViewModel
import com.selvemex.sdk.SmartCard

internal class LastUsedSmartCardCoroutine(private val viewModel: CERRequiredProductViewModel) {
    suspend operator fun invoke(): SmartCard? = viewModel.smartCardRepository.fetchLastUsedSmartCard()
}
