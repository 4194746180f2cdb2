package com.selvemex.idk.internal

import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginViewModel

/**
 * Loads the last used smart card for [AuthorizeRemoteLoginViewModel].
 */
internal class FetchLastUsedSmartCardLambda(
    private val viewModel: AuthorizeRemoteLoginViewModel,
) {
    /**
     * Suspends; the result type is whatever getSelectedSmartCard returns.
     */
    suspend operator fun invoke() =
        viewModel.smartCardRepository.fetchLastUsedSmartCard()
}
