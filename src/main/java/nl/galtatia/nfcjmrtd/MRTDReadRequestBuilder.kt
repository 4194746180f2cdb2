package nl.galtatia.nfcjmrtd

import android.content.Context

import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.annotation.RawRes
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting

import app.common.SuccessCallback

import documentdb.LocalDocumentDB
import documentdb.RawResponse
import documentdb.ResponseMapper

import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.KeyStore

import session.NfcStateTracker.AccessEntry
import session.NfcStateTracker

import nl.galtatia.cert.CertUtil
import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy

import org.jmrtd.AccessKeySpec

import app.allavo.verify.ReaderState

import security.BouncyCastleProviderHolder
import accesskey.CanAccessKeySpec

/**
 * Builds an [MRTDReadRequest] that contains configuration needed for reading data on an MRTD chip.
 */
@Keep
class MRTDReadRequestBuilder(private val context: Context) {

    // Required parameters
    private var documentType: DocumentType? = null
    private var documentCode: String? = null
    private var issuingCountryCode: String? = null
    private var dateOfBirth: String? = null
    private var dateOfExpiry: String? = null
    private var eDLVersion: String? = null
    private var localDocumentDB: LocalDocumentDB? = null

    // Optional parameters with reasonable default values
    private var accessControlOption: AccessControlOption = AccessControlOption.AUTO
    private var extendedLengthAPDUPreference: ExtendedLengthAPDUPreference =
            ExtendedLengthAPDUPreference.DISABLED
    private var cscaKeyStoreType: String? = null
    private var trustedCertStores: Collection<TrustedCertStore> = emptyList()
    private var isAAEnabled: Boolean? = null
    private var isEaccaEnabled: Boolean? = null
    private var internalConfiguration: InternalConfiguration? = null
    private var debugEnabled = false
    private var allowedFIDs: ArrayList<Short>? = null

    @Keep
    enum class ExtendedLengthAPDUPreference {
        AUTO, DISABLED
    }

    @Keep
    enum class AccessControlOption {
        AUTO, BAC_PREFERRED, PACE_PREFERRED, BAC_ONLY, PACE_ONLY
    }

    /**
     * Callback for getting the generated [MRTDReadRequest].
     */
    @Keep
    interface ResultCallback {
        /**
         * Called when the read-request has been built and ready to be used in a [MRTDReadTask].
         *
         * @param mrtdReadRequest The read-request
         */
        @MainThread
        fun onResult(mrtdReadRequest: MRTDReadRequest)
    }

    fun build(readIDSession: ReadIDSession, resultCallback: ResultCallback) {
        build(readIDSession, null, resultCallback)
    }

    /**
     * Builds an [MRTDReadRequest] using the provided parameters.
     *
     * @param readIDSession  ReadIDSession from the passport/eDL scanner
     * @param accessKey      Optional access key which overrules the one from the readIDSession
     * @param resultCallback Callback for getting the read-request
     */
    fun build(readIDSession: ReadIDSession, accessKey: AccessKeySpec?, resultCallback: ResultCallback) {
        // Checked before anything else, so an unconfigured builder fails with
        // IllegalStateException before the session is read or changed.
        checkNotNull(documentType) { "Document type has not been configured" }

        // Runs synchronously. A missing key throws here instead of reaching the callback, and a
        // given key is also written into the session.
        val accessKeyToUse = resolveAccessKey(readIDSession, accessKey)

        val localDocumentDB = localDocumentDB
        // Without a local database, the mapper is created from the session alone.
        val documentDB: ResponseMapper = if (localDocumentDB == null) {
            ResponseMapper(context, readIDSession)
        } else {
            ResponseMapper(context, localDocumentDB, readIDSession)
        }

        // The request is assembled inside the callback, so builder fields are read when metadata
        // arrives, not when build is called. Setters called in between still take effect.
        getDocumentMetadata(documentDB) { documentMetadataResult ->
            a(resultCallback, this, readIDSession, accessKeyToUse, documentMetadataResult)
        }
    }

    private fun buildMRTDConfiguration(
        readIDSession: ReadIDSession,
        accessKey: AccessKeySpec,
        documentMetadataResult: RawResponse?
    ): MRTDConfiguration {
        // Fields are copied to locals so the null checks below smart-cast.
        val documentType = this.documentType
        val allowedFIDs = this.allowedFIDs
        val extendedLengthAPDUPreference = this.extendedLengthAPDUPreference
        val accessControlOption = this.accessControlOption
        val isAAEnabled = this.isAAEnabled
        val isEaccaEnabled = this.isEaccaEnabled
        val debugEnabled = this.debugEnabled
        val internalConfiguration = this.internalConfiguration

        requireNotNull(documentType) { "ReadIDSession, AccessKey and DocumentType must not be null" }

        val mrtdConfiguration = MRTDConfiguration.createMRTDConfiguration()

        //initial config
        mrtdConfiguration.setBACByDefaultEnabled(true)
        mrtdConfiguration.setPACEEnabled(false)
        // These defaults hold only until the access-control, override and internal settings below
        // replace them.
        mrtdConfiguration.setExtendedLengthMaxBufferBlockSize(2000)
        mrtdConfiguration.setExtendedLengthAPDUEnabled(false)
        mrtdConfiguration.setAAEnabled(true)
        mrtdConfiguration.setEACCAEnabled(true)

        mrtdConfiguration.setDocumentType(documentType)
        if (allowedFIDs != null) {
            mrtdConfiguration.setAllowedFIDs(allowedFIDs)
        }

        val supportsExtendedLengthAPDU =
            documentMetadataResult?.documentVersion?.extendedLengthApduFallbackSupported
                ?: false
        // Falls back to a new NfcState when the session stores none or stores another type.
        val nfcState = ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "NFCState")
            as? NfcStateTracker.State
            ?: NfcStateTracker.State()
        val previousRetries = nfcState.retries
        // Extended length is used only if all three hold. Any earlier retry switches a later read
        // back to short APDUs, even when metadata supports extended length.
        val useExtendedLengthAPDU =
            extendedLengthAPDUPreference == ExtendedLengthAPDUPreference.AUTO &&
                    supportsExtendedLengthAPDU &&
                    previousRetries == 0

        mrtdConfiguration.setExtendedLengthAPDUEnabled(useExtendedLengthAPDU)

        // The Android specific limitation applies when set, otherwise the general one
        val androidAccessControlOption =
            documentMetadataResult?.documentVersion?.let {
                if (it.accessControlLimitationAndroid != 0) it.accessControlLimitationAndroid
                else it.accessControlLimitation
            } ?: 0


        // A CAN key whose type is not 1 forces PACE whatever option was configured.
        val accessControlType = if (accessKey is CanAccessKeySpec && accessKey.keyType != 1) {
            // Keys of a type other than 1 are only used with PACE
            AccessControlType.PACE
        } else {
            when (accessControlOption) {
                // For example, AUTO with a limitation of 3 yields PACE and with 0 yields BAC.
                // PACE_PREFERRED falls back to BAC only for 2. The ONLY options ignore metadata.
                AccessControlOption.AUTO, AccessControlOption.BAC_PREFERRED ->
                    if (androidAccessControlOption != 3) AccessControlType.BAC else AccessControlType.PACE
                AccessControlOption.PACE_PREFERRED ->
                    if (androidAccessControlOption != 2) AccessControlType.PACE else AccessControlType.BAC
                AccessControlOption.BAC_ONLY -> AccessControlType.BAC
                AccessControlOption.PACE_ONLY -> AccessControlType.PACE
                else -> AccessControlType.UNKNOWN
            }
        }

        // BAC stays enabled by default in both branches; PACE is only added. UNKNOWN keeps the
        // initial BAC-without-PACE setup.
        when (accessControlType) {
            AccessControlType.BAC, AccessControlType.BAP -> {
                mrtdConfiguration.setBACByDefaultEnabled(true)
                mrtdConfiguration.setPACEEnabled(false)
            }

            AccessControlType.PACE -> {
                mrtdConfiguration.setBACByDefaultEnabled(true)
                mrtdConfiguration.setPACEEnabled(true)
            }

            else -> {}
        }

        val entries = nfcState.accessEntries
        // An empty map or all-null entries count as not blocked.
        val blockingEntriesPresent = entries.values.any { entry -> isBlocking(entry) }
        // Switch between BAC and PACE when an earlier attempt was blocked
        if (blockingEntriesPresent) {
            // This toggles after the option was applied, so a blocked earlier attempt flips even
            // BAC_ONLY or PACE_ONLY.
            mrtdConfiguration.setPACEEnabled(!mrtdConfiguration.getPACEEnabled())
        }

        // Null keeps the enabled default set above.
        if (isAAEnabled != null) {
            mrtdConfiguration.setAAEnabled(isAAEnabled)
        }
        if (isEaccaEnabled != null) {
            mrtdConfiguration.setEACCAEnabled(isEaccaEnabled)
        }
        mrtdConfiguration.setDebugModeEnabled(debugEnabled)
        // Applied last, so internal values win over the extended length choice derived from
        // metadata and retries.
        if (internalConfiguration != null) {
            val extendedAPDUEnabled = internalConfiguration.extendedLengthAPDUEnabled
            if (extendedAPDUEnabled != null) {
                mrtdConfiguration.setExtendedLengthAPDUEnabled(extendedAPDUEnabled)
                // The block size is replaced only together with an explicit enabled flag.
                // Otherwise the value 2000 set above stays.
                mrtdConfiguration.setExtendedLengthMaxBufferBlockSize(internalConfiguration.extendedLengthMaxBufferBlockSize)
            }
            // Zero means the configuration's own timeout is kept.
            if (internalConfiguration.nfcMinimalIsoDepTimeout != 0) {
                mrtdConfiguration.setNFCMinimalIsoDepTimeout(internalConfiguration.nfcMinimalIsoDepTimeout)
            }
        }

        return mrtdConfiguration
    }

    /**
     * Null and successful entries never block. A failure for any reason other than insufficient
     * credentials always blocks. Otherwise, only a fatal terminal state at progress 5 does.
     */
    private fun isBlocking(entry: AccessEntry?): Boolean {
        if (entry == null) {
            return false
        }
        if (AccessControlStatus.Verdict.PRESENT_SUCCEEDED === entry.verdict) {
            return false
        }
        if (AccessControlStatus.Verdict.PRESENT_FAILED === entry.verdict &&
            AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS !== entry.reason
        ) {
            return true
        }
        val state = entry.terminal
        return (ReaderState.FAILED_FATAL === state) &&
                5 == state.progress
    }

    private fun createReadRequest(
        readIDSession: ReadIDSession,
        accessKey: AccessKeySpec,
        documentMetadataResult: RawResponse?
    ) = MRTDReadRequest(
        readIDSession,
        accessKey,
        accessControlOption,
        extendedLengthAPDUPreference,
        buildMRTDConfiguration(readIDSession, accessKey, documentMetadataResult),
        trustedCertStores,
        cscaKeyStoreType
    )

    /**
     * The callback is always called, with null for other document types or an unparsable eDL
     * version.
     */
    private fun getDocumentMetadata(documentDB: ResponseMapper, callback: SuccessCallback<RawResponse?>) {
        when (documentType) {
            DocumentType.EU_EDL -> try {
                // A null eDL version is looked up as 0.
                documentDB.findEDLMetadata(
                    documentCode, issuingCountryCode, eDLVersion?.toInt() ?: 0,
                    callback,
                )
            } catch (ex: NumberFormatException) {
                // A non-numeric eDL version still yields a request, just without metadata.
                callback.onSuccess(null)
            }

            // ICAO lookup also uses both dates, which the eDL lookup does not.
            DocumentType.ICAO_MRTD ->
                documentDB.findICAOMetadata(
                    documentCode, issuingCountryCode, dateOfBirth, dateOfExpiry, callback,
                )

            else -> callback.onSuccess(null)
        }
    }

    private fun resolveAccessKey(
        readIDSession: ReadIDSession,
        accessKey: AccessKeySpec?
    ): AccessKeySpec {
        if (accessKey != null) {
            val nfcState = ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "NFCState")
                as? NfcStateTracker.State
                ?: NfcStateTracker.State()
            // Storing the key in the session lets a later build without a key reuse it.
            nfcState.accessKey = accessKey
            ReadIDSessionInternalStateProxy.setInternalState(readIDSession, "NFCState", nfcState)
            return accessKey
        }
        // No key given, so the one stored in the session must exist or the build fails.
        val nfcState = ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "NFCState")
            as? NfcStateTracker.State
            ?: NfcStateTracker.State()
        return nfcState.accessKey ?: throw IllegalArgumentException("No access-key was set")
    }

    /**
     * Enable the Active Authentication step.
     *
     * @param isAAEnabled Enabled when passing true
     * @return MRTDReadRequestBuilder
     */
    fun withAAEnabled(isAAEnabled: Boolean): MRTDReadRequestBuilder {
        this.isAAEnabled = isAAEnabled
        return this
    }

    /**
     * Set how MRTD Access Control such as Basic Access Control (BAC) and Password Authenticated
     * Connection Establishment (PACE) should be handled. See
     * [AccessControlOption] for details on possible values.
     *
     * @param accessControlOption AccessControlOption
     * @return MRTDReadRequestBuilder
     */
    fun withAccessControlOption(accessControlOption: AccessControlOption): MRTDReadRequestBuilder {
        this.accessControlOption = accessControlOption
        return this
    }

    /**
     * Add a file identifier (FID) to a list of allowed FIDs.
     *
     * @param fid an allowed FID
     * @return MRTDReadRequestBuilder
     */
    fun withAllowedFID(fid: Short): MRTDReadRequestBuilder {
        // Entries are appended, so repeated FIDs are kept as duplicates.
        if (allowedFIDs == null) {
            allowedFIDs = ArrayList()
        }
        allowedFIDs?.add(fid)
        return this
    }

    /**
     * Set the list of allowed file identifiers (FIDs).
     *
     * @param allowedFIDs the allowed FIDs, or null to clear the list
     * @return MRTDReadRequestBuilder
     */
    fun withAllowedFIDs(allowedFIDs: List<Short>?): MRTDReadRequestBuilder {
        // Null clears the list, and no allowed FIDs are then passed to the configuration.
        if (allowedFIDs == null) {
            this.allowedFIDs = null
        } else {
            // Copied, so later changes to the caller's list do not affect this builder.
            this.allowedFIDs = ArrayList(allowedFIDs)
        }
        return this
    }

    /**
     * Set a collection of trusted CSCA certificate stores with the CSCA certificates supporting
     * the genuineness check of the eMRTD. A [TrustedCertStore] can be obtained using the
     * CertUtil class.
     *
     * @param trustedCertStores Collection of trusted certificate stores
     * @return MRTDReadRequestBuilder
     */
    fun withCSCAFromTrustedCertStores(trustedCertStores: Collection<TrustedCertStore>): MRTDReadRequestBuilder {
        // The collection is kept as given, not copied, and replaces any store loaded from a raw
        // resource.
        this.trustedCertStores = trustedCertStores
        return this
    }

    /**
     * Sets a Bouncy Castle CSCA keystore as resource.
     *
     * @param id Resource id of a raw BKS keystore containing the CSCA certificates
     * @return MRTDReadRequestBuilder
     */
    fun withCSCAKeyStoreFromRawResource(@RawRes id: Int): MRTDReadRequestBuilder {
        // On failure to open or load, or if no trusted store can be made, both settings keep
        // their earlier values.
        try {
            context.resources.openRawResource(id).use { inputStream ->
                val bks = KeyStore.getInstance("BKS", BouncyCastleProviderHolder.provider)
                val pass = "".toCharArray()
                bks.load(inputStream, pass)
                try {
                    // Replaces any previously configured stores with this single store.
                    this.trustedCertStores = listOf(CertUtil.createTrustedCertStore(bks))
                    this.cscaKeyStoreType = bks.type
                } catch (e: GeneralSecurityException) { // NOSONAR: No action needed
                }
            }
        } catch (e: Exception) { // NOSONAR: No action needed
        }
        return this
    }

    /**
     * Enable passport reader debug mode.
     *
     * @param debugEnabled Enabled when passing true
     * @return MRTDReadRequestBuilder
     */
    fun withDebugEnabled(debugEnabled: Boolean): MRTDReadRequestBuilder {
        this.debugEnabled = debugEnabled
        return this
    }

    /**
     * Configure the reading of EU eDL data from the eMRTD using Machine Readable Zone (MRZ) data.
     *
     * @param documentCode       Document code
     * @param issuingCountryCode Issuing country
     * @param eDLVersion         EU eDL version
     * @return MRTDReadRequestBuilder
     */
    fun withEDLMRZData(
        documentCode: String?,
        issuingCountryCode: String?,
        eDLVersion: String?
    ): MRTDReadRequestBuilder {
        // Clears the ICAO dates so the last MRZ setter decides the lookup.
        this.documentType = DocumentType.EU_EDL
        this.documentCode = documentCode
        this.issuingCountryCode = issuingCountryCode
        this.dateOfBirth = null
        this.dateOfExpiry = null
        this.eDLVersion = eDLVersion
        return this
    }

    /**
     * Set the preference for using Extended Length APDUs.
     *
     * @param extendedLengthAPDUPreference ExtendedLengthAPDUPreference
     * @return MRTDReadRequestBuilder
     */
    fun withExtendedLengthAPDUPreference(
        extendedLengthAPDUPreference: ExtendedLengthAPDUPreference
    ): MRTDReadRequestBuilder {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference
        return this
    }

    /**
     * Enable the Chip Authentication step for EAC-CA.
     *
     * @param isEaccaEnabled Enabled when passing true
     * @return MRTDReadRequestBuilder
     */
    fun withEACCAEnabled(isEaccaEnabled: Boolean): MRTDReadRequestBuilder {
        this.isEaccaEnabled = isEaccaEnabled
        return this
    }

    /**
     * Configure the reading of ICAO data from the MRTD using Machine Readable Zone (MRZ) data.
     *
     * @param documentCode       Document code
     * @param issuingCountryCode Issuing country
     * @param dateOfBirth        Date of birth
     * @param dateOfExpiry       Date of expiry
     * @return MRTDReadRequestBuilder
     */
    fun withICAOMRZData(
        documentCode: String?,
        issuingCountryCode: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?
    ): MRTDReadRequestBuilder {
        // Clears the eDL version for the same reason as the eDL setter.
        this.documentType = DocumentType.ICAO_MRTD
        this.documentCode = documentCode
        this.issuingCountryCode = issuingCountryCode
        this.dateOfBirth = dateOfBirth
        this.dateOfExpiry = dateOfExpiry
        this.eDLVersion = null
        return this
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    fun withInternalConfiguration(
        internalConfiguration: InternalConfiguration
    ): MRTDReadRequestBuilder {
        this.internalConfiguration = internalConfiguration
        return this
    }

    /**
     * Sets a local document database from an input stream to retrieve MRTD metadata.
     *
     * @param inputStream Database input stream
     * @return MRTDReadRequestBuilder
     */
    @VisibleForTesting
    @Throws(IOException::class)
    internal fun withMetadataDBFromRawResource(inputStream: InputStream): MRTDReadRequestBuilder {
        localDocumentDB = LocalDocumentDB(inputStream, "", null)
        return this
    }

    companion object {
        private const val TAG = "MRTDReadRequestBuilder"

        /** Builds the read-request once the document metadata (or null) has arrived, and hands it on. */
        @JvmStatic
        fun a(resultCallback: ResultCallback, builder: MRTDReadRequestBuilder, readIDSession: ReadIDSession,
              accessKey: AccessKeySpec, documentMetadataResult: RawResponse?) =
            resultCallback.onResult(builder.createReadRequest(readIDSession, accessKey, documentMetadataResult))
    }
}
