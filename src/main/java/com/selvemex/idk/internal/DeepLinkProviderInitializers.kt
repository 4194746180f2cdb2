package com.selvemex.idk.internal

/*
 * The lazy providers of DeepLinkRouter: each builds one link handler from the router's
 * dependencies on first use. Both link handlers hand the actions they find to the router's one
 * URI action handler.
 */

/** Builds the handler of Firebase dynamic links and plain URIs (the service's external links). */
internal class DynamicLinkProviderInitializer(private val router: DeepLinkRouter) : () -> DynamicLinksUriHandler {
    override fun invoke(): DynamicLinksUriHandler = DynamicLinksUriHandler(
        applicationContext = router.serviceContext,
        starterPoint = router.starterPoint,
        urlActionService = router.urlActionService,
        dynamicLinksService = router.dynamicLinksService,
        navigator = router.navigator,
        canHostAppHandleThisUri = router.canHostAppHandleThisUri,
        commonUriPayloadHandler = router.urlActionProvider.value,
        timeoutMillis = LINK_TIMEOUT_MILLIS,
    )

    private companion object {
        /** How long reading a dynamic link or fetching its action may take. */
        const val LINK_TIMEOUT_MILLIS = 10_000L
    }
}

/** Builds the handler of the legacy ddy link payloads (scanned or opened). */
internal class ScanQrProviderInitializer(private val router: DeepLinkRouter) : () -> DynamicLinkHandler {
    override fun invoke(): DynamicLinkHandler = DynamicLinkHandler(
        applicationContext = router.serviceContext,
        starterPoint = router.starterPoint,
        urlActionService = router.urlActionService,
        navigator = router.navigator,
        commonUriPayloadHandler = router.urlActionProvider.value,
    )
}

/** Builds the handler that carries out the URL action a link resolves to. */
internal class UrlActionProviderInitializer(private val router: DeepLinkRouter) : () -> UriActionHandler {
    override fun invoke(): UriActionHandler = UriActionHandler(
        loginService = router.loginService,
        smartCardRepository = router.smartCardRepository,
        featureFlagStorage = router.featureFlagStorage,
        navigator = router.navigator,
    )
}
