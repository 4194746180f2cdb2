/*
 * Holds the services used to route deep links and builds three providers lazily. Each initializer
 * receives this router, so it can read these dependencies when its provider is first accessed.
 */
package com.selvemex.idk.internal

import android.content.Context
import android.net.Uri
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.URLActionService

internal class DeepLinkRouter(
    val serviceContext: Context,
    internal val starterPoint: StarterPoint,
    val canHostAppHandleThisUri: (Uri) -> Boolean,
    val loginService: LoginService,
    val urlActionService: URLActionService,
    val dynamicLinksService: DynamicLinksHolder,
    val smartCardRepository: SmartCardRepository,
    val featureFlagStorage: SdkFeatureFlagChecker,
    val navigator: Navigator
) {

    // Created on first use from this router's dependencies.
    val dynamicLinkProvider = lazy(DynamicLinkProviderInitializer(this))

    val scanQrProvider = lazy(ScanQrProviderInitializer(this))

    val urlActionProvider = lazy(UrlActionProviderInitializer(this))
}
