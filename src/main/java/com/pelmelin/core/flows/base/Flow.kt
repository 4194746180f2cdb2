package com.pelmelin.core.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.DateSeparator
import com.pelmelin.core.configuration.Language
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ReadIDTracker
import nl.galtatia.mrtd.model.ReadIDSession
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL

/**
 * Settings shared by every flow: the server to talk to, how dates and personal data are shown,
 * instructions, the look of the screens and the caller's tracker. ReadIDUI.createIntent keeps the
 * flow in ReadIDData, where every screen reads it.
 */
@Suppress("INAPPLICABLE_JVM_NAME")
@Keep
abstract class Flow : Serializable {

    /**
     * Access key sent to the server with each session request (ignored when an OAuth token is set).
     */
    var accessKey: String? = null

    /**
     * OData servlet of the server. Only HTTPS is accepted; a rejected URL keeps the previous one.
     */
    @get:JvmName("getBaseURL")
    @set:JvmName("setBaseURL")
    var baseURL: String? = "https://saas.pelmelin.com:443/odata/v1/ODataServlet/"
        set(value) {
            urlSanityCheck(value)
            field = if (value!!.endsWith("/")) value else "$value/"
        }

    private var oAuthToken: String? = null

    /**
     * SHA-256 pins of the certificates that application-level encryption may use; null for no check.
     */
    private var applicationLevelEncryptionPins: List<String>? = null

    /**
     * Whether the server's TLS key is checked against the pinned keys.
     */
    @get:JvmName("shouldUsePinning")
    var shouldUsePinning: Boolean = true

    /**
     * Whether the screens may be captured; otherwise the activity window is marked secure.
     */
    @get:JvmName("shouldAllowScreenshots")
    var shouldAllowScreenshots: Boolean = false

    var shouldMaskPersonalData: Boolean = false

    /**
     * Shows the instructions only until the user has gone through them once for a document type.
     */
    var shouldOnlyShowInstructionsOnFirstUse: Boolean = true

    /**
     * How often an instruction animation plays; 0 shows no instructions at all.
     */
    var instructionsPlayCount: Int = 2

    var isDebugEnabled: Boolean = false

    var dateFormat: DateFormat = DateFormat.YYMMDD

    var dateSeparator: DateSeparator = DateSeparator.HYPHENS

    var language: Language? = null

    var screenOrientation: ScreenOrientation = ScreenOrientation.PORTRAIT_ONLY

    /**
     * Colours, flags and images of the screens.
     */
    var uiResources: UIResources = UIResources()

    /**
     * Any caller id kept with the session, at most 255 characters.
     */
    @get:JvmName("getOpaqueID")
    @set:JvmName("setOpaqueID")
    var opaqueID: String? = null
        set(value) {
            require(value == null || value.length <= 255) { "Opaque ID cannot be longer than 255 characters!" }
            field = value
        }

    /**
     * A session the caller already holds; the flow then requests none from the server.
     */
    var readIDSession: ReadIDSession? = null

    /**
     * Not serialized: the tracker lives in the caller's process only.
     */
    @Transient
    var readIDTracker: ReadIDTracker? = null

    fun getOAuthToken(): String? = oAuthToken

    fun setOAuthToken(oAuthToken: String?) {
        this.oAuthToken = oAuthToken
    }

    fun getApplicationLevelEncryptionPins(): List<String>? = applicationLevelEncryptionPins

    fun setApplicationLevelEncryptionPins(pins: List<String>?) {
        applicationLevelEncryptionPins = pins
    }

    fun shouldMaskPersonalData(): Boolean = shouldMaskPersonalData

    fun shouldOnlyShowInstructionsOnFirstUse(): Boolean = shouldOnlyShowInstructionsOnFirstUse

    /**
     * Flows that read no chip still keep their session on the server unless told otherwise.
     */
    open fun preventSessionCommit(): Boolean = false

    private fun urlSanityCheck(baseUrl: String?) {
        require(!baseUrl.isNullOrEmpty()) { "Url should not be null or empty!" }
        try {
            val url = URL(baseUrl)
            require(url.protocol == "https") { "Only HTTPS is allowed!" }
        } catch (e: MalformedURLException) {
            throw IllegalArgumentException("The given URL is malformed!")
        }
    }
}
