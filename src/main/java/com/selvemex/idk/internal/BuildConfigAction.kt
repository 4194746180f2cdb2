/*
 * Each invocation builds a new UriActionHandler from the owner's login service, smart card
 * repository, feature flag storage and navigator.
 */
package com.selvemex.idk.internal

internal class BuildConfigAction(private val owner: DeepLinkRouter) : () -> UriActionHandler {

    override fun invoke(): UriActionHandler {
        return UriActionHandler(
            owner.loginService,
            owner.smartCardRepository,
            owner.featureFlagStorage,
            owner.navigator,
        )
    }
}
