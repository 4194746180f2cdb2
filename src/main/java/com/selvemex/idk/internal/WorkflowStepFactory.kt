/*
 * Maps a remote-login step to a new solution object, passing the step's own fields and the shared
 * fragment navigator to each constructor. A fresh instance is built on every call, so repeating a
 * step yields a separate solution.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginSolution
import com.selvemex.idk.workflow.remotelogin.cer.requiredproduct.RequiredProductSolution
import com.selvemex.idk.workflow.remotelogin.checkrequiredservices.CheckRequiredServicesSolution
import com.selvemex.idk.workflow.remotelogin.checksmartcardlevel.SmartCardLevelSolution

/**
 * Creates appropriate solution for the given step.
 */
internal class WorkflowStepFactory(private val fragmentNavigator: FragmentNavigator) {

    /**
     * With no else branch this when must stay exhaustive, so a new RemoteLoginStep case stops
     * compilation until it gets a branch here; the wildcard return type lets solutions with
     * different type arguments share one result type.
     */
    fun createStep(step: RemoteLoginStep): SuspendingEventSource<*> {
        return when (step) {
            is RemoteLoginStep.AuthorizeRemoteLogin -> {
                RemoteLoginSolution(step.authorizationInfo, step.payload, fragmentNavigator)
            }

            is RemoteLoginStep.CheckRequiredServices -> {
                CheckRequiredServicesSolution(step.payload, step.trySkippingProductList, fragmentNavigator)
            }

            is RemoteLoginStep.PurchaseRequiredService -> {
                ProductPurchaseSolution(step.combinedProductPurchase, step.companyExternalReference, fragmentNavigator)
            }

            is RemoteLoginStep.CheckSmartCardLevel -> {
                SmartCardLevelSolution(step.smartCard, step.authorizationInfo, step.payload, fragmentNavigator)
            }

            is RemoteLoginStep.CERRequiredProduct -> {
                RequiredProductSolution(step.payload, fragmentNavigator)
            }

            // Begin and Finish have no solution here; callers must handle them before calling, or
            // this throws IllegalArgumentException.
            RemoteLoginStep.Begin, RemoteLoginStep.Finish -> {
                throw IllegalArgumentException("$step is not supported")
            }
        }
    }
}
