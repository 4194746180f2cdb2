/*
 * Chooses the next remote login step for a URL login payload: the current step is the first class
 * in stepOrder that has no recorded solution, and handleStep stores each step's PurchaseState
 * under that step's class. The first step checks for a required product when the payload carries a
 * company external reference, and checks required services otherwise. Later steps read
 * authorization and smart card data from that first step's recorded solution. Some solutions also
 * mark the purchase step as done, insert a Finish step, or clear every recorded solution so the
 * flow starts again from the first step.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.internal.PurchaseState.ProductRequirement.ProductNone
import com.selvemex.idk.internal.PurchaseState.ProductRequirement.PurchaseRequiredProduct
import com.selvemex.idk.internal.PurchaseState.ProductRequirement.RequiredProductPurchased
import com.selvemex.idk.internal.PurchaseState.ServiceRequirement.PurchaseRequiredService
import com.selvemex.idk.internal.PurchaseState.ServiceRequirement.RequiredServicePurchased
import com.selvemex.idk.internal.PurchaseState.ServiceRequirement.ServiceNone
import com.selvemex.idk.internal.PurchaseState.PurchaseFinalization.DoneFinalization
import com.selvemex.idk.internal.PurchaseState.PurchaseFinalization.PendingFinalization
import com.selvemex.idk.internal.PurchaseState.ProductPurchase.CancelledProductPurchase
import com.selvemex.idk.internal.PurchaseState.ProductPurchase.CompletedProductPurchase
import com.selvemex.idk.internal.PurchaseState.RequiredServicePurchaseFinished
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.URLLoginPayload

internal class RemoteLoginStepMachine(
    private val payload: URLLoginPayload,
    private val loginService: LoginService
) : StepNavigator<RemoteLoginStep, PurchaseState>() {
    private var isFirstStep: Boolean = true
    /**
     * Fixed at construction; it decides both the first step and which recorded solution later
     * steps cast and read.
     */
    private val hasCompanyReference = payload.companyExternalReference != null

    /**
     * Mutable because handleStep may insert FINISH into it.
     */
    private val stepOrder: MutableList<Class<out RemoteLoginStep>> = mutableListOf(
        if (hasCompanyReference) {
            CER_REQUIRED_PRODUCT
        } else CHECK_REQUIRED_SERVICES,
        PURCHASE_REQUIRED_SERVICE,
        CHECK_SMART_CARD_LEVEL,
        AUTHORIZE_REMOTE_LOGIN
    )

    /**
     * Keyed by step class; a step counts as solved when its key is present, whatever the value.
     */
    private val solutionsByStep: MutableMap<Class<out RemoteLoginStep>, PurchaseState> = LinkedHashMap()

    override fun getStepOrder(): List<Class<out RemoteLoginStep>> = stepOrder

    /**
     * Returns the live map, so changes made through it affect getCurrentStep.
     */
    override fun getStates(): MutableMap<Class<out RemoteLoginStep>, PurchaseState> = solutionsByStep

    override fun getCurrentStep(): RemoteLoginStep {
            // Null once every step in stepOrder has a solution, which yields Begin.
            val currentStepType = stepOrder.firstOrNull { !solutionsByStep.containsKey(it) }
            return when (currentStepType) {
                CHECK_REQUIRED_SERVICES -> {
                    // Only the first CheckRequiredServices built by this instance gets true; every
                    // later one, including those built after the solutions are cleared, gets
                    // false.
                    RemoteLoginStep.CheckRequiredServices(payload, isFirstStep).also {
                        isFirstStep = false
                    }
                }
                CER_REQUIRED_PRODUCT -> {
                    RemoteLoginStep.CERRequiredProduct(payload)
                }
                FINISH -> {
                    RemoteLoginStep.Finish
                }
                CHECK_SMART_CARD_LEVEL -> {
                    // These casts expect the first step's solution to be a purchased result, which
                    // carries the authorization and smart card data.
                    val (authorizationInfo, smartCardInfo) = if (hasCompanyReference) {
                        (solutionsByStep[CER_REQUIRED_PRODUCT] as RequiredProductPurchased).let { it.authorizationInfo to it.smartCard }
                    } else {
                        (solutionsByStep[CHECK_REQUIRED_SERVICES] as RequiredServicePurchased).let { it.authorizationInfo to it.smartCard }
                    }
                    RemoteLoginStep.CheckSmartCardLevel(
                        payload, authorizationInfo, smartCardInfo
                    )
                }
                PURCHASE_REQUIRED_SERVICE -> {
                    // Only the product path passes a company external reference; the service path
                    // passes null.
                    val (combinedProductPurchase, companyExternalReference) = if (hasCompanyReference) {
                        (solutionsByStep[CER_REQUIRED_PRODUCT] as PurchaseRequiredProduct).let { it.combinedProductPurchase to it.companyExternalReference }
                    } else {
                        (solutionsByStep[CHECK_REQUIRED_SERVICES] as PurchaseRequiredService).let { it.combinedProductPurchase to null }
                    }
                    RemoteLoginStep.PurchaseRequiredService(
                        combinedProductPurchase, companyExternalReference
                    )
                }
                AUTHORIZE_REMOTE_LOGIN -> {
                    RemoteLoginStep.AuthorizeRemoteLogin(
                        if (hasCompanyReference) {
                            (solutionsByStep[CER_REQUIRED_PRODUCT] as RequiredProductPurchased).authorizationInfo
                        } else {
                            (solutionsByStep[CHECK_REQUIRED_SERVICES] as RequiredServicePurchased).authorizationInfo
                        },
                        payload
                    )
                }
                null -> RemoteLoginStep.Begin
                else -> throw IllegalArgumentException("Workflow not supported by this step state machine")
            }
        }

    override fun handleStep(step: RemoteLoginStep, solution: PurchaseState) {
        // Stored first, so the FINISH index below already counts this step as solved.
        solutionsByStep[step.javaClass] = solution
        when (solution) {
            is RequiredProductPurchased -> {
                // Marks the purchase step as solved, so the next current step is
                // CHECK_SMART_CARD_LEVEL.
                solutionsByStep[PURCHASE_REQUIRED_SERVICE] = RequiredServicePurchaseFinished(false)
            }
            is RequiredServicePurchased -> {
                solutionsByStep[PURCHASE_REQUIRED_SERVICE] = RequiredServicePurchaseFinished(false)
            }
            is ServiceNone, is ProductNone -> {
                // Inserts FINISH before the first unsolved step; for example, after
                // CheckRequiredServices gets ServiceNone, the index is 1 and the order becomes
                // CHECK_REQUIRED_SERVICES, FINISH, PURCHASE_REQUIRED_SERVICE,
                // CHECK_SMART_CARD_LEVEL, AUTHORIZE_REMOTE_LOGIN.
                val index = stepOrder.indexOfFirst { !solutionsByStep.containsKey(it) }
                stepOrder.add(index, FINISH)
            }
            is RequiredServicePurchaseFinished -> {
                if (solution.isSmartCardCreated) {
                    // Logs out before clearing when the purchase created a smart card.
                    loginService.logout()
                }

                // Clearing every solution sends getCurrentStep back to the first entry of
                // stepOrder.
                solutionsByStep.clear()
            }
            is CompletedProductPurchase,
            is DoneFinalization, -> {
                solutionsByStep.clear()
            }
            is PurchaseRequiredService,
            is PurchaseRequiredProduct,
            is CancelledProductPurchase,
            is PendingFinalization, -> Unit
        }
    }

    /**
     * Step classes that serve both as stepOrder entries and as keys in the solution map.
     */
    companion object {
        private val CHECK_REQUIRED_SERVICES = RemoteLoginStep.CheckRequiredServices::class.java
        private val CER_REQUIRED_PRODUCT = RemoteLoginStep.CERRequiredProduct::class.java
        private val PURCHASE_REQUIRED_SERVICE = RemoteLoginStep.PurchaseRequiredService::class.java
        private val CHECK_SMART_CARD_LEVEL = RemoteLoginStep.CheckSmartCardLevel::class.java
        private val AUTHORIZE_REMOTE_LOGIN = RemoteLoginStep.AuthorizeRemoteLogin::class.java

        private val FINISH = RemoteLoginStep.Finish::class.java
    }
}
