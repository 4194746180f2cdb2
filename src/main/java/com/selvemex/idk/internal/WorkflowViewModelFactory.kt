/*
 * Wires a SmartCardRenewalService from the card, PIN and scope it receives, taking the smart card
 * and login services from the SDK singleton and the repository from RepositoriesInjector.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.CoroutineScope

/**
 * Each call builds a new SmartCardRenewalService and stores it in SmartCardRenewalService.instance, replacing any
 * earlier one.
 */
internal object WorkflowViewModelFactory : (SmartCard, String, CoroutineScope) -> SmartCardRenewalService {
    /**
     * The renewed screen's confirm button reads this stored instance, so a call here must come
     * before that click.
     */
    override fun invoke(smartCard: SmartCard, pin: String, coroutineScope: CoroutineScope): SmartCardRenewalService =
        SmartCardRenewalService(
            smartCard = smartCard,
            pin = pin,
            coroutineScope = coroutineScope,
            smartCardService = SelvemexSDK.getInstance().smartCardService,
            smartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
            loginService = SelvemexSDK.getInstance().loginService,
        ).also { SmartCardRenewalService.instance = it }
}
