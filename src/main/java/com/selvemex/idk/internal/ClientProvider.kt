/*
 * Supplies a freshly built DynamicLinksUriHandler on each call, copying services and callbacks
 * from the given DeepLinkRouter and fixing the request timeout in milliseconds.
 */
package com.selvemex.idk.internal

internal class ClientProvider(private val config: DeepLinkRouter) : () -> DynamicLinksUriHandler {

    /**
     * A new handler per call means uriRouter.value is read at that moment rather than captured
     * once.
     */
    override fun invoke(): DynamicLinksUriHandler = DynamicLinksUriHandler(
        serviceContext = config.serviceContext,
        starterPoint = config.starterPoint,
        urlActionService = config.urlActionService,
        dynamicLinksService = config.dynamicLinksService,
        navigator = config.navigator,
        canHostAppHandleThisUri = config.canHostAppHandleThisUri,
        handler = config.uriRouter.value,
        // two minutes
        requestTimeout = 120_000L
    )
}
