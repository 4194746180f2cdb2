/*
 * Exposes the SDK as one shared instance that turns a signed secret into a configured SdkInjector,
 * from which the services and fetch calls are served. The caller gets the instance from
 * getInstance, may call setLocale, and must call configure before using the services. Until
 * configure succeeds, injector is null and the service getters, fetch methods, getBaseUrl and the
 * device checks throw SelvemexSDKError.NotConfigured. The locale reaches the services through a
 * lambda, so a later setLocale still takes effect. Two companion helpers rebuild stored strings at
 * run time while holding shared locks.
 */
package com.selvemex.sdk

import android.content.Context
import com.selvemex.sdk.internal.ConfigHolder
import com.selvemex.sdk.internal.PayloadVerifier
import com.selvemex.sdk.internal.SdkInjector
import com.selvemex.sdk.internal.ServiceInjector
import com.selvemex.sdk.internal.StringBlockDecoder
import com.selvemex.sdk.internal.StringXorDecoder
import com.selvemex.sdk.jwt.SDKConfig
import com.selvemex.sdk.network.ServiceConfig
import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData
import java.net.URL

class SelvemexSDK private constructor() : SDK {

    /**
     * Null until configure finishes. A non-null value also means apiUrl and featureFlags are set,
     * because configure assigns both before it assigns injector.
     */
    private var injector: SdkInjector? = null

    /**
     * Allows the host app to choose the locale used inside the SDK.
     *
     * @param locale locale name we want to use
     */
    override fun setLocale(locale: String) = apply { this.locale = locale }

    /**
     * The defaultLocale lambda built in configure reads this field each time it runs, so a value
     * set after configure still reaches the services.
     */
    private var locale = decodeXor("", 6449)
    private lateinit var apiUrl: String
    /**
     * Only configure assigns this. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var featureFlags: Set<FeatureFlag>

    override val userService: UserService
        get() = injector?.userService ?: throw SelvemexSDKError.NotConfigured

    override val loginService: LoginService
        get() = injector?.loginService ?: throw SelvemexSDKError.NotConfigured

    override val totpService: TOTPService
        get() = injector?.totpService ?: throw SelvemexSDKError.NotConfigured

    override val smartCardService: SmartCardService
        get() = injector?.smartcardService ?: throw SelvemexSDKError.NotConfigured

    override val evidenceService: EvidenceService
        get() = injector?.evidenceService ?: throw SelvemexSDKError.NotConfigured

    override val urlActionService: URLActionService
        get() = injector?.urlActionService ?: throw SelvemexSDKError.NotConfigured

    override val productService: ProductService
        get() = injector?.productService ?: throw SelvemexSDKError.NotConfigured

    override val registrationService: RegistrationService
        get() = injector?.registrationService ?: throw SelvemexSDKError.NotConfigured

    override val authorizationService: AuthorizationService
        get() = injector?.authorizationService ?: throw SelvemexSDKError.NotConfigured

    override val notificationService: NotificationService
        get() = injector?.notificationService ?: throw SelvemexSDKError.NotConfigured

    override val accountRecoveryService: AccountRecoveryService
        get() = injector?.accountRecoveryService ?: throw SelvemexSDKError.NotConfigured

    fun getBaseUrl(): String {
        // Checking injector is enough to guard apiUrl, because configure sets apiUrl first.
        injector ?: throw SelvemexSDKError.NotConfigured
        return apiUrl
    }

    override fun configure(context: Context, secret: String): SDK {
        // Analytics default to enabled in this overload.
        return configure(context, secret, true)
    }

    override fun configure(context: Context, secret: String, analyticsEnabled: Boolean): SDK {
        // Every rejection in configure becomes InvalidInput. The checks run in order: the cheap
        // empty check first, then the parse, where null means the secret could not be read, then
        // signature verification, then the config parse.
        if (secret.isEmpty()) throw SelvemexSDKError.InvalidInput

        val payloadVerifier = PayloadVerifier()
        val cachedPayload = payloadVerifier.parse(secret) ?: throw SelvemexSDKError.InvalidInput

        // The value passed to verify is decoded by decodeBlock on every call.
        if (!payloadVerifier.verify(cachedPayload, decodeBlock("", 1)))
            throw SelvemexSDKError.InvalidInput

        // Only IllegalArgumentException is mapped to InvalidInput here. Other exception types from
        // SDKConfig.parse reach the caller unchanged.
        val payload = try {
            SDKConfig.parse(cachedPayload.payload)
        } catch (e: IllegalArgumentException) {
            throw SelvemexSDKError.InvalidInput
        }

        //set flags
        featureFlags = HashSet(payload.featureFlagSet)

        // ServiceConfig is derived from the same payload. Its apiUrl is stored as a string for
        // getBaseUrl.
        val serviceConfig = ServiceConfig.create(payload)
        apiUrl = serviceConfig.apiUrl.toString()

        val sdkInjector = SdkInjector(context, ServiceInjector(
            serviceConfig = serviceConfig,
            configHolder = ConfigHolder(payloadVerifier, payload),
            defaultLocale = { locale }
        ), payload)

        sdkInjector.analyticsService.setEnabled(analyticsEnabled)

        // This is assigned last, so a throw above leaves any earlier injector in place. Calling
        // configure again replaces the injector with one built from the new secret.
        injector = sdkInjector

        return this
    }

    /**
     * Returns current SDK version number.
     *
     * @return version string
     */
    override val version: String
        get() {
        // Decoded again on every read.
        return decodeXor("", 11789)
    }

    override val analyticsService: AnalyticsService get() =
        injector?.analyticsService ?: throw SelvemexSDKError.NotConfigured

    /**
     * Like the other fetch methods, this throws NotConfigured to the caller synchronously instead
     * of passing it to failure. Otherwise the callbacks are forwarded to the injector's invoker.
     */
    override fun fetchMicroblinkLicense(success: (String) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        (injector ?: throw SelvemexSDKError.NotConfigured).getConfigurationInvoker().fetchMicroblinkLicense(success, failure)
    }

    override fun fetchExternalLinks(success: (ExternalLinks) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        (injector ?: throw SelvemexSDKError.NotConfigured).getExternalLinks().invoke(success, failure)
    }

    override fun isFeatureFlagEnabled(featureFlag: FeatureFlag): Boolean {
        // Call this only after configure, because it reads featureFlags directly and does not
        // check injector.
        return featureFlags.contains(featureFlag)
    }

    override fun fetchSmartCardAuthenticatorURL(success: (URL) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        (injector ?: throw SelvemexSDKError.NotConfigured).getConfigurationInvoker().fetchSmartCardAuthenticatorURL(success, failure)
    }

    override fun fetchImage(url: URL, success: (imageData: ByteArray) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        (injector ?: throw SelvemexSDKError.NotConfigured).getImage().invoke(url, success, failure)
    }

    override fun fetchCountriesList(success: (List<Country>) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        (injector ?: throw SelvemexSDKError.NotConfigured).getCountries().invoke(success, failure)
    }

    fun isDeviceRooted(): Boolean {
        // If injector is null, the safe-call chain yields null and the elvis turns that into
        // NotConfigured.
        return injector?.deviceValidator?.isDeviceRooted ?: throw SelvemexSDKError.NotConfigured
    }

    fun isDeviceEmulator(): Boolean {
        return injector?.deviceValidator?.isDeviceEmulator ?: throw SelvemexSDKError.NotConfigured
    }

    /**
     * Passes every argument unchanged to the liveness invoker. progress, success and failure are
     * driven by that invoker.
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
    ) {
        (injector ?: throw SelvemexSDKError.NotConfigured).getLivenessInvoker().livenessCheck(selfie0, selfie1, selfieRecording, externalId, nfcDocumentData, progress, success, failure)
    }

    companion object {

        private const val XOR_KEY = 6395404251437331667L
        private const val BLOCK_KEY = 115597914111413983L

        /**
         * Holds the instance returned by getInstance until destroyInstance clears it.
         */
        private var INSTANCE: SelvemexSDK? = null

        @JvmStatic
        fun getInstance(): SelvemexSDK =
            INSTANCE ?: SelvemexSDK().also { INSTANCE = it }

        /**
         * The next getInstance call creates a fresh, unconfigured instance, so any previous
         * configure has no effect on it.
         */
        internal fun destroyInstance() {
            INSTANCE = null
        }

        // Decodes a stored string by XOR with a per-position key.
        private fun decodeXor(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            // StringXorDecoder.key and position are shared fields. The lock keeps concurrent calls
            // from overwriting each other's key or loop index.
            synchronized(StringXorDecoder.lock) {
                StringXorDecoder.key = key
                val decoded = CharArray(chars.size)
                StringXorDecoder.position = 0
                while (StringXorDecoder.position < chars.size) {
                    val index = StringXorDecoder.position
                    // Kotlin's infix xor binds looser than *, so the char code is XORed with key *
                    // index. At index 0 that product is zero, leaving only XOR_KEY. toInt keeps
                    // the low 32 bits and toChar the low 16, so only the low 16 bits of XOR_KEY
                    // affect the result.
                    decoded[index] = ((chars[index].code xor StringXorDecoder.key * index).toLong() xor XOR_KEY).toInt().toChar()
                    StringXorDecoder.position++
                }
                return String(decoded)
            }
        }

        // Decodes a stored string whose first four chars act as the key block.
        private fun decodeBlock(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            synchronized(StringBlockDecoder.lock) {
                val decoded = StringBlockDecoder.unpack(BLOCK_KEY, chars, key)
                // The loop starts at 4 and never writes indices 0 to 3. Those first four chars
                // therefore stay intact to serve as the key block for every later index.
                StringBlockDecoder.position = 4
                while (StringBlockDecoder.position < decoded.size) {
                    StringBlockDecoder.block = StringBlockDecoder.position - 4
                    val index = StringBlockDecoder.position
                    // block is position minus 4. At index 4, block is 0, so only decoded[0]
                    // changes the char. At index 5, the char is XORed with decoded[1] and with
                    // BLOCK_KEY times 1.
                    decoded[index] = ((decoded[index].code xor decoded[index % 4].code).toLong() xor
                        StringBlockDecoder.block * BLOCK_KEY).toInt().toChar()
                    StringBlockDecoder.position++
                }
                // The four key chars are dropped from the result. An unpacked array shorter than
                // four chars makes this constructor throw.
                return String(decoded, 4, decoded.size - 4)
            }
        }
    }
}
