package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.CoroutineScope

/**
 * Each call builds a new RenewViewModel and stores it in RenewViewModel.instance, replacing any
 * earlier one.
 */
internal object WorkflowViewModelFactory : (SmartCard, String, CoroutineScope) -> RenewViewModel {
    override fun invoke(smartCard: SmartCard, pin: String, coroutineScope: CoroutineScope): RenewViewModel =
        RenewViewModel(
            smartCard = smartCard,
            pin = pin,
            coroutineScope = coroutineScope,
            smartCardService = SelvemexSDK.getInstance().smartCardService,
            smartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
            loginService = SelvemexSDK.getInstance().loginService,
        ).also { RenewViewModel.instance = it }
}
