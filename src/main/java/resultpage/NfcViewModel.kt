/*
 * Runs the NFC chip-reading screen. It fetches the ReadID session, checks whether the document's
 * chip can be read, turns the stored access key and flow settings into an MRTDReadRequest, and
 * later commits the session. Progress goes out through one UiState LiveData, and problems become
 * navigation requests. The flow, access key, document info, session and failure all come from
 * readIdDataRepository. A session must be fetched before checkChipSupport and buildReadRequest can
 * run, because both take it as a parameter.
 */
package resultpage

import accesskey.CanAccessKeySpec
import accesskey.MrzAccessKeySpec
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.imaging2.NfcImageLoader
import app.imaging2.NfcReader
import app.imaging2.ReadRequestCallback
import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ExtendedLengthAPDUPreference
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.events.NFCFinished
import com.pelmelin.core.events.NFCVerificationProcessFinished
import com.pelmelin.core.events.NFCVerificationProcessStarted
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.SessionError
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.core.viewmodels.NavigatableViewModel
import passport.access.BapKeySpec
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.InternalConfiguration
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import org.jmrtd.AccessKeySpec
import session.EmulatedReadIDSession

internal class NfcViewModel : NavigatableViewModel() {

    /**
     * Immutable snapshot of the screen. Changes are made with copy() and published through
     * updateUiState, so equal snapshots are never emitted twice.
     */
    data class UiState(
        val isAnimationLoading: Boolean = false,
        val isReadRequestLoading: Boolean = false,
        val isCommittingSession: Boolean = false,
        val chipSupportError: ChipStatus? = null,
        val readDocumentRequest: MRTDReadRequest? = null,
        @StringRes val instructionText: Int = 0,
        val allowSkipReading: Boolean = false,
        val hasFullyReadDocument: Boolean = false,
    ) {
        /**
         * This is declared in the class body, so it is not part of equals or copy parameters. Each
         * copy recomputes it from the three flags, and it is true if any one of them is true.
         */
        val isLoading: Boolean = isAnimationLoading || isReadRequestLoading || isCommittingSession
    }

    internal val readIdDataRepository = ServiceLocator.readIDDataRepository
    internal val fragmentClassRepository = ServiceLocator.fragmentClassRepository
    internal val instructionsRepository = ServiceLocator.instructionsRepository
    private val loggingRepository = ServiceLocator.loggingRepository
    internal val nfcInfoRepository = ServiceLocator.nfcInfoRepository
    internal val sessionRepository = ServiceLocator.sessionRepository
    /**
     * mrtdReaderFactory below provides the Android context, the preferences used to tune the read,
     * and the request builder.
     */
    internal val nfcImageLoader = NfcImageLoader()
    private val mrtdReaderFactory = NfcReader(ServiceLocator.applicationContext)
    /**
     * Mutable animation data is kept internal and exposed read-only as animationViewData.
     */
    internal val mutableAnimationData: MutableLiveData<NFCAnimationViewData?> = MutableLiveData()
    val animationViewData: LiveData<NFCAnimationViewData?> = mutableAnimationData
    private val _uiState = MutableLiveData(UiState())
    internal val uiState: LiveData<UiState> = _uiState

    val showNfcInstructions: Boolean

    /**
     * showNfcInstructions is computed once at construction. It is false when no flow is set, so
     * later changes to the flow are not reflected.
     */
    init {
        val flow = readIdDataRepository.flow
        showNfcInstructions = flow != null && instructionsRepository.shouldShowNfcInstructions(
            flow,
            readIdDataRepository.internalDocumentType
        )
        // Animation data is only loaded when a flow exists, and it runs asynchronously in
        // viewModelScope.
        readIdDataRepository.flow?.let {
            viewModelScope.launch {
                retrieveAnimationData(it)
            }
        }
    }

    /**
     * Returns the session or null. A null session from the repository leads to a SESSION_EXPIRED
     * cancel, and an exception leads to an ErrorOnSession with the caller's retry lambda.
     * Exceptions are never rethrown.
     */
    internal suspend fun fetchReadIdSession(retry: () -> Unit): ReadIDSession? {
        return try {
            // The "requesting session" text is only shown when no session is cached yet.
            if (readIdDataRepository.readIDSession == null) {
                updateUiState(getUiState().copy(instructionText = R.string.readid_requesting_session))
            }
            val session = sessionRepository.retrieveSession()
            // This text is set before the null check, so it is also applied when the session turns
            // out to be null.
            updateUiState(getUiState().copy(instructionText = R.string.readid_waiting_for_chip))
            if (session == null) {
                navigateTo(NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED))
            }
            session
        } catch (e: Exception) {
            // Clearing the text to 0 removes any instruction while the error navigation is shown.
            updateUiState(getUiState().copy(instructionText = 0))
            navigateTo(NavigationRequest.ErrorOnSession(SessionError.RETRIEVE, e, retry))
            null
        }
    }

    /**
     * Returns true on success and false after a failed commit; on failure it has already navigated
     * to the error. Example: with an emulated session that commits, the events are
     * started("remote"), finished("succeeded","remote"), then NFCFinished("succeeded"). With a
     * non-emulated session that fails, only NFCFinished("failed") is sent.
     */
    internal suspend fun commitSession(flow: Flow, retry: () -> Unit): Boolean {
        val session = readIdDataRepository.readIDSession
        // Remote verification events are only tracked for emulated sessions.
        if (session is EmulatedReadIDSession) {
            trackEvent(flow, NFCVerificationProcessStarted("remote"))
        }
        try {
            sessionRepository.commitSession(session, flow)
        } catch (e: Exception) {
            if (session is EmulatedReadIDSession) {
                trackEvent(flow, NFCVerificationProcessFinished("failed", "remote"))
            }
            trackEvent(flow, NFCFinished("failed"))
            navigateTo(NavigationRequest.ErrorOnSession(SessionError.COMMIT, e, retry))
            return false
        }
        if (session is EmulatedReadIDSession) {
            trackEvent(flow, NFCVerificationProcessFinished("succeeded", "remote"))
        }
        trackEvent(flow, NFCFinished("succeeded"))
        return true
    }

    /**
     * Maps NO_NFC_CHIP to ChipStatus.NO_SUPPORT and UNSUPPORTED to ChipStatus.UNSUPPORTED, stores
     * it as chipSupportError, clears the instruction text and returns false. Any other support
     * value returns true and leaves the state untouched.
     */
    internal suspend fun checkChipSupport(session: ReadIDSession): Boolean {
        val documentInfo = readIdDataRepository.documentInfo
        return when (val chipSupport = nfcInfoRepository.getChipSupport(session, documentInfo)) {
            NFCChipSupport.NO_NFC_CHIP, NFCChipSupport.UNSUPPORTED -> {
                updateUiState(getUiState().copy(chipSupportError = if (chipSupport == NFCChipSupport.NO_NFC_CHIP) {
                    ChipStatus.NO_SUPPORT
                } else {
                    ChipStatus.UNSUPPORTED
                }, instructionText = 0))
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * Events are silently dropped when the flow or its tracker is null.
     */
    internal fun trackEvent(flow: Flow?, event: ReadIDEvent) {
        flow?.readIDTracker?.trackEvent(event)
    }

    /**
     * Builds the read request and stores it in UiState instead of returning it. It suspends until
     * the builder's callback delivers the request.
     */
    internal suspend fun buildReadRequest(session: ReadIDSession) {
        val flow = readIdDataRepository.flow
        val nfcAccessKey = readIdDataRepository.getNfcAccessKey()
        // A missing flow or access key ends the screen with SESSION_EXPIRED. Analytics are
        // restarted unless the flow is a VIZFlowInterface; a null flow is not one, so it restarts
        // too.
        if (flow == null || nfcAccessKey == null) {
            LogUtils.w(
                "NFCViewModel",
                "Unable to create MRTDReadRequest, because of ${if (flow == null) "flow" else "nfcAccessKey"} is null!"
            )
            navigateTo(NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED))
            if (flow !is VIZFlowInterface) {
                loggingRepository.restartAnalytics(session)
            }
            return
        }
        val documentInfo: DocumentInfo? = readIdDataRepository.documentInfo
        // This throws IllegalStateException for a non-null flow that is not an NFCFlowInterface;
        // the NFC-specific settings below need it.
        check(flow is NFCFlowInterface) { "Flow should be an NFCFlowInterface" }
        // This is assigned in every branch of the when below that does not throw, so it is always
        // set before use.
        val documentType: nl.galtatia.mrtd.model.DocumentType
        val accessKey: AccessKeySpec = when (nfcAccessKey) {
            is CANNFCAccessKey -> {
                // A CAN key carries its own document type. Only EU_DRIVING_LICENCE maps to EU_EDL,
                // and every other type reads as ICAO_MRTD.
                documentType = if (nfcAccessKey.documentType == com.pelmelin.core.configuration.DocumentType.EU_DRIVING_LICENCE) {
                    nl.galtatia.mrtd.model.DocumentType.EU_EDL
                } else {
                    nl.galtatia.mrtd.model.DocumentType.ICAO_MRTD
                }
                CanAccessKeySpec(nfcAccessKey.can)
            }
            is ICAONFCAccessKey -> {
                // Occurrences of the text of string resource readid_value_x are replaced with "<"
                // in the two dates only. The document number is passed as is.
                val sto = mrtdReaderFactory.context.getString(R.string.readid_value_x)
                val documentNumberRestricted = nfcAccessKey.documentNumber
                val dateOfBirthRestricted = nfcAccessKey.dateOfBirth.replace(sto, "<")
                val dateOfExpiryRestricted = nfcAccessKey.dateOfExpiry.replace(sto, "<")
                documentType = nl.galtatia.mrtd.model.DocumentType.ICAO_MRTD
                MrzAccessKeySpec(
                    documentNumberRestricted,
                    dateOfBirthRestricted,
                    dateOfExpiryRestricted
                )
            }
            is EDLNFCAccessKey -> {
                documentType = nl.galtatia.mrtd.model.DocumentType.EU_EDL
                BapKeySpec(nfcAccessKey.mrz)
            }
            else -> throw IllegalStateException("Unable to create MRTDReadRequest, because of unknown NFCAccessKey: ${nfcAccessKey.javaClass.simpleName}")
        }

        val requestBuilder = mrtdReaderFactory.createMRTDReadRequestBuilder(mrtdReaderFactory.context).apply {
            // The document type chooses which MRZ data the builder receives. Without documentInfo,
            // the matching method is still called, but with all nulls.
            if (documentType == nl.galtatia.mrtd.model.DocumentType.EU_EDL) {
                if (documentInfo != null) {
                    withEDLMRZData(documentInfo.documentCode, documentInfo.issuingCountry, documentInfo.edlVersion)
                } else {
                    withEDLMRZData(null, null, null)
                }
            } else {
                if (documentInfo != null) {
                    withICAOMRZData(documentInfo.documentCode, documentInfo.issuingCountry, documentInfo.dateOfBirth, documentInfo.dateOfExpiry)
                } else {
                    withICAOMRZData(null, null, null, null)
                }
            }
            withDebugEnabled(flow.isDebugEnabled)
                .withAccessControlOption(
                    when (flow.accessControlOption) {
                        AccessControlOption.BAC_PREFERRED -> {
                            MRTDReadRequestBuilder.AccessControlOption.BAC_PREFERRED
                        }

                        AccessControlOption.PACE_PREFERRED -> {
                            MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED
                        }

                        AccessControlOption.BAC_ONLY -> {
                            MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY
                        }

                        AccessControlOption.PACE_ONLY -> {
                            MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY
                        }

                        else -> MRTDReadRequestBuilder.AccessControlOption.AUTO
                    }
                )
                .withExtendedLengthAPDUPreference(
                    if (flow.extendedLengthAPDUPreference == ExtendedLengthAPDUPreference.DISABLED)
                        MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.DISABLED
                    else {
                        MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.AUTO
                    }
                )
                // Without images only these files of the document are read
                .withAllowedFIDs(
                    if (flow.shouldReadImages) null else when (documentType) {
                        nl.galtatia.mrtd.model.DocumentType.ICAO_MRTD -> {
                            listOf<Short>(257, 259, 260, 261, 262, 264, 265, 266, 267, 268, 269, 270, 271, 272)
                        }

                        nl.galtatia.mrtd.model.DocumentType.EU_EDL -> {
                            listOf<Short>(1, 2, 3, 4, 7, 8, 9, 10, 11, 12, 13, 14)
                        }

                        else -> {
                            emptyList()
                        }
                    }
                )
                .withAAEnabled(mrtdReaderFactory.helper.preferences.getBoolean("boolean_setting_aa_enabled", true))
                .withEACCAEnabled(mrtdReaderFactory.helper.preferences.getBoolean("boolean_setting_eac_ca_enabled", true)).also { builder ->
                    val internalConfiguration = InternalConfiguration().let {
                        // Defaults to 30 * 1000 = 30000 when the preference is missing.
                        it.nfcMinimalIsoDepTimeout = mrtdReaderFactory.helper.preferences.getInt("integer_setting_minimum_iso_dep_timeout", 30 * 1000)
                        val elMaxBufferBlockSize = mrtdReaderFactory.helper.preferences.getInt("integer_setting_extended_length_max_buffer_block_size", 0)
                        // The block size only takes effect when positive. With the default 0, or a
                        // negative value, extended-length settings keep InternalConfiguration's
                        // own defaults; 4096, for example, enables them with that size.
                        if (elMaxBufferBlockSize > 0) {
                            it.extendedLengthAPDUEnabled = true
                            it.extendedLengthMaxBufferBlockSize = elMaxBufferBlockSize
                        }
                        it
                    }
                    builder.withInternalConfiguration(internalConfiguration)
                }
            // First try the trustedCertsStore option
            val trustedCertStores = flow.getTrustedCertStores()
            if (trustedCertStores.isNotEmpty()) {
                // Only elements that really are TrustedCertStore are passed on; any others are
                // dropped.
                withCSCAFromTrustedCertStores(trustedCertStores.filterIsInstance<TrustedCertStore>())
            } else {
                val context = mrtdReaderFactory.context
                // getIdentifier returns 0 when no raw resource named "csca" exists. In that case,
                // and with no trusted stores, no CSCA source is configured.
                val rawKeyStoreId: Int = context.resources.getIdentifier("csca", "raw", context.packageName)
                if (rawKeyStoreId != 0) {
                    withCSCAKeyStoreFromRawResource(rawKeyStoreId)
                }
            }
        }
        // build is callback-based. ReadRequestCallback receives the continuation, and this
        // coroutine resumes when the callback resumes it.
        val readRequest: MRTDReadRequest = suspendCoroutine {
            requestBuilder.build(session, accessKey, ReadRequestCallback(it))
        }
        // Publishing the request is what hands it to the screen, together with the "waiting for
        // chip" text.
        updateUiState(getUiState().copy(readDocumentRequest = readRequest, instructionText = R.string.readid_waiting_for_chip))
    }

    /**
     * Does nothing without a flow. The post-read handling runs in viewModelScope, so it is
     * cancelled with the ViewModel.
     */
    fun startFlow() {
        val readIDSession = readIdDataRepository.readIDSession
        val flow = readIdDataRepository.flow
        if (flow != null) {
            viewModelScope.launch {
                handleSuccessfulRead(flow)
            }
        }
    }

    /**
     * The user skips the chip: the flow goes on without it (or ends), the given failure kept.
     */
    fun skipNfcReading(failure: Failure) {
        // The failure is stored before the flow check, so it is kept even when there is no flow to
        // continue.
        readIdDataRepository.failure = failure
        val flow = readIdDataRepository.flow ?: return
        viewModelScope.launch {
            finishFlowAfterSkipping(flow)
        }
    }

    /**
     * LiveData.setValue must run on the main thread. The equality check skips emissions when the
     * copied state matches the current one.
     */
    internal fun updateUiState(newState: UiState) {
        if (_uiState.value != newState) {
            _uiState.value = newState
        }
    }

    /**
     * _uiState starts with UiState(), so this fallback only matters if the value is ever set to
     * null.
     */
    internal fun getUiState(): UiState = _uiState.value ?: UiState()
}
