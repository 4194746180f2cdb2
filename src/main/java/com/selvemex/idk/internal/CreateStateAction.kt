/*
 * Each call builds a fresh DynamicLinkHandler from the router's collaborators, reading
 * urlActionProvider's value at that moment.
 */
package com.selvemex.idk.internal

internal class CreateStateAction(private val router: DeepLinkRouter) : () -> DynamicLinkHandler {
  override fun invoke(): DynamicLinkHandler =
    DynamicLinkHandler(router.serviceContext,router.starterPoint,router.urlActionService,router.navigator, router.urlActionProvider.value)
}
