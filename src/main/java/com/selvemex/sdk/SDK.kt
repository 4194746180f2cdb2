package com.selvemex.sdk

import android.content.Context
import java.net.URL

/**
 * Entry point that exposes each service as a property; the fetch methods report through success
 * and failure callbacks.
 */
interface SDK {
    val accountRecoveryService: AccountRecoveryService
    val authorizationService: AuthorizationService
    val evidenceService: EvidenceService
    val loginService: LoginService
    val analyticsService: AnalyticsService
    val smartCardService: SmartCardService
    val notificationService: NotificationService
    val registrationService: RegistrationService
    val totpService: TOTPService
    val userService: UserService
    val productService: ProductService
    val urlActionService: URLActionService

    /**
     * Answers directly with a Boolean, unlike the callback-based fetch methods.
     */
    fun isFeatureFlagEnabled(featureFlag: FeatureFlag): Boolean
    /**
     * Returns an SDK so the locale can be set as part of a chained call.
     */
    fun setLocale(locale: String): SDK
    fun fetchExternalLinks(
        success: (ExternalLinks) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun fetchCountriesList(success: (List<Country>) -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun fetchSmartCardAuthenticatorURL(
        success: (URL) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Returns the SDK version.
     */
    val version: String

    /**
     * Configure the SDK.
     *
     * @param context Android context used to initialise the SDK.
     * @param secret Secret used to initialise the SDK.
     * @param analyticsEnabled Enables analytics for certain events.
     *  @return The SDK instance configured
     */
    fun configure(context: Context, secret: String, analyticsEnabled: Boolean): SDK

    /**
     * Overload of configure without the analytics flag.
     */
    fun configure(context: Context, secret: String): SDK

    fun fetchImage(
        url: URL,
        success: (ByteArray) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun fetchMicroblinkLicense(
        success: (String) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
