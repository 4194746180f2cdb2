/*
 * Gives the SDK's entry points one place to reach each service of a configured SDK. The
 * constructor asks serviceInjector for an Injector once, and every member below goes back to that
 * injector, so the context is used only at construction. The service properties and get functions
 * ask the injector again on each read, while the device checks are built once, lazily. The fetch
 * getters return bound function references, which callers invoke with their own success and
 * failure callbacks.
 */
package com.selvemex.sdk.internal

import android.content.Context
import android.os.Build
import com.selvemex.sdk.AccountRecoveryService
import com.selvemex.sdk.AnalyticsService
import com.selvemex.sdk.AuthorizationService
import com.selvemex.sdk.Country
import com.selvemex.sdk.EvidenceService
import com.selvemex.sdk.ExternalLinks
import com.selvemex.sdk.Injector
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.NotificationService
import com.selvemex.sdk.ProductService
import com.selvemex.sdk.RegistrationService
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCardService
import com.selvemex.sdk.TOTPService
import com.selvemex.sdk.URLActionService
import com.selvemex.sdk.UserService
import com.selvemex.sdk.jwt.SDKConfig
import com.selvemex.sdk.services.environment.InternalEnvironmentService
import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData
import com.selvemex.sdk.services.microblink.ConsumerService
import java.net.URL

/**
 * The services of a configured SDK, taken from the [Injector] that [serviceInjector] builds.
 */
internal class SdkInjector(context: Context, val serviceInjector: ServiceInjector, val config: SDKConfig) {

    /**
     * Built once per SdkInjector and read by all members below. The URL scheme is taken from the
     * config holder here, so a later change to it needs a new SdkInjector.
     */
    val injector: Injector = serviceInjector.createInjector(context)

    /**
     * These are custom getters, not stored values: each read calls the injector's provide method
     * again, and nothing is cached in this class.
     */
    val userService: UserService get() = injector.provideUserService()
    val loginService: LoginService get() = injector.provideLoginService()
    val totpService: TOTPService get() = injector.provideTOTPService()
    val smartcardService: SmartCardService get() = injector.provideSmartCardService()
    val evidenceService: EvidenceService get() = injector.provideEvidenceService()
    val urlActionService: URLActionService get() = injector.provideURLActionService()
    val productService: ProductService get() = injector.provideProductService()
    val registrationService: RegistrationService get() = injector.provideRegistrationService()
    val authorizationService: AuthorizationService get() = injector.provideAuthorizationService()
    val notificationService: NotificationService get() = injector.provideNotificationService()
    val accountRecoveryService: AccountRecoveryService get() = injector.provideAccountRecoveryService()
    val analyticsService: AnalyticsService get() = injector.provideAnalyticsService()

    /**
     * Unlike the properties above, this one is lazy. It is created on first read with the
     * environment service the injector gives at that moment, then reused.
     */
    val deviceValidator: DeviceValidator by lazy { DeviceValidator(injector.provideEnvironmentService()) }

    /**
     * Each call makes a new invoker around the consumer service the injector returns now.
     */
    fun getConfigurationInvoker(): ConfigurationInvoker = ConfigurationInvoker(injector.provideConsumerService())

    /**
     * The reference is bound to the terms service fetched during this call.
     * getExternalLinks()(onLinks, onError) then runs fetchExternalLinks on that instance.
     */
    fun getExternalLinks(): ((ExternalLinks) -> Unit, (SelvemexSDKError) -> Unit) -> Unit =
        injector.provideTermsService()::fetchExternalLinks

    fun getImage(): (URL, (ByteArray) -> Unit, (SelvemexSDKError) -> Unit) -> Unit =
        injector.provideImageFetchingService()::fetchImage

    fun getCountries(): ((List<Country>) -> Unit, (SelvemexSDKError) -> Unit) -> Unit =
        injector.provideCountriesService()::fetchCountriesList

    /**
     * The invoker keeps the injector itself and asks it for the liveness service on each check.
     */
    fun getLivenessInvoker(): LivenessInvoker = LivenessInvoker(injector)

    /**
     * The consumer's configuration: the Microblink licence key and the smart card authenticator URL.
     */
    class ConfigurationInvoker(private val consumerService: ConsumerService) {
        // Both fetches pass the callbacks on unchanged, so the consumer service decides when each
        // one runs.
        fun fetchMicroblinkLicense(success: (String) -> Unit, failure: (SelvemexSDKError) -> Unit) =
            consumerService.fetchLicenseKey(success, failure)

        fun fetchSmartCardAuthenticatorURL(success: (URL) -> Unit, failure: (SelvemexSDKError) -> Unit) =
            consumerService.fetchSmartCardAuthenticatorURL(success, failure)
    }

    /**
     * Uploads the two selfies of a liveness check. The liveness endpoint takes the selfies only:
     * the recording, external id and NFC document data are not sent.
     */
    class LivenessInvoker(private val injector: Injector) {
        /**
         * progress, success and failure go to uploadSelfies unchanged, with selfie0 and selfie1 in
         * that order.
         */
        fun livenessCheck(
            selfie0: ByteArray,
            selfie1: ByteArray,
            selfieRecording: ByteArray,
            externalId: String,
            nfcDocumentData: LivenessNFCDocumentData?,
            progress: (Float) -> Unit,
            success: () -> Unit,
            failure: (SelvemexSDKError) -> Unit,
        ) = injector.provideLivenessCheckService().uploadSelfies(selfie0, selfie1, progress, success, failure)
    }

    /**
     * Root and emulator checks of the device the SDK runs on.
     */
    class DeviceValidator(private val environmentService: InternalEnvironmentService) {
        /**
         * Reads the environment service on every access. The emulator check below needs no service
         * and ORs its Build tests, so one match is enough: HARDWARE equal to ranchu alone counts.
         * Only the last test needs two conditions, BRAND and DEVICE both starting with generic.
         */
        val isDeviceRooted: Boolean
            get() = environmentService.isDeviceRooted()

        /**
         * True on the Android emulator images: generic builds, the goldfish/ranchu hardware and
         * the SDK products.
         */
        val isDeviceEmulator: Boolean
            get() = Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.HARDWARE == "goldfish" ||
                Build.HARDWARE == "ranchu" ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for") ||
                Build.PRODUCT.startsWith("sdk") ||
                Build.PRODUCT.contains("emulator") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
    }
}
