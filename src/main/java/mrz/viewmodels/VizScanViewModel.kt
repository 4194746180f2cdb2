package mrz.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.SessionRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.SessionError
import com.pelmelin.core.viewmodels.NavigatableViewModel
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.VIZResult
import kotlinx.coroutines.launch
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.engine.mrz.AllDataFactory
import nl.galtatia.ocr.engine.mrz.MRZData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.icao.TDData
import readid.capture.getVizResult
import readid.capture.isFront
import readid.capture.resolvePageType
import readid.capture.shouldShowVizConfirmation

/**
 * The camera scan of the machine readable zone: turns a recognised MRZ into the access key of the
 * chip, keeps it as the VIZ result and goes on (confirmation, the chip, or the end of the flow).
 */
internal class VizScanViewModel : NavigatableViewModel() {

    internal val repository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
    private val nfcInfoRepository: NFCInfoRepository = ServiceLocator.nfcInfoRepository
    private val sessionRepository: SessionRepository = ServiceLocator.sessionRepository
    internal val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository

    internal class UiState(
        val pageType: PageType,
        val isTorchButtonVisible: Boolean,
        val isProcessing: Boolean,
    )

    internal val state = MutableLiveData<UiState>()

    private val dataFactory = AllDataFactory()

    init {
        updateTorchControls()
    }

    /**
     * Shows the page to scan and the torch button as the flow wants them.
     */
    fun updateTorchControls() {
        val flow = repository.flow ?: return
        state.value = UiState(
            resolvePageType(flow, repository.internalDocumentTypes, repository.lastPageType),
            (flow as? VIZFlowInterface)?.shouldShowTorchButton == true,
            false,
        )
    }

    /**
     * Called with each MRZ the OCR engine deems correct. An MRZ of another document type than
     * the ones allowed, or one that does not parse, is ignored and scanning goes on.
     */
    fun onOCRResult(result: OCRResult) {
        val current = state.value ?: return
        if (current.isProcessing || !dataFactory.canCreate(result)) return
        val mrzData = dataFactory.create(result)
        val internalDocumentType = getInternalDocumentType(mrzData) ?: return
        if (!repository.internalDocumentTypes.contains(internalDocumentType)) return
        val (accessKey, documentInfo) = buildAccessKey(mrzData, internalDocumentType)
        // the page image the engine took from the frame is the capture of the scanned side
        val captureResult = result.getVIZImage()?.let {
            CaptureResult(it, CaptureMode.AUTOMATIC, current.pageType, null,
                Feature(true, Feature.Result.PASSED, result.getMRZBitmap()), null, null, null, null, null)
        }
        state.value = UiState(current.pageType, current.isTorchButtonVisible, true)
        repository.internalDocumentType = internalDocumentType
        viewModelScope.launch { storeResult(mrzData, current.pageType, accessKey, documentInfo, captureResult) }
    }

    private suspend fun storeResult(mrzData: MRZData, pageType: PageType, accessKey: NFCAccessKey, documentInfo: DocumentInfo, captureResult: CaptureResult?) {
        val readIDSession = try {
            sessionRepository.retrieveSession()
        } catch (e: Exception) {
            state.value = state.value?.let { UiState(it.pageType, it.isTorchButtonVisible, false) }
            navigateTo(NavigationRequest.ErrorOnSession(SessionError.RETRIEVE, e) { updateTorchControls() })
            return
        }
        val flow = repository.flow ?: return
        val nfcInfo = if (readIDSession != null) nfcInfoRepository.getAllInfo(readIDSession, documentInfo) else null
        repository.lastPageType = pageType
        repository.setNfcAccessData(accessKey, documentInfo)
        repository.setResult(
            VIZResult(
                readIDSession,
                mrzData,
                captureResult.takeIf { pageType.isFront() },
                captureResult.takeUnless { pageType.isFront() },
                accessKey,
                documentInfo,
                nfcInfo?.nfcChipSupport ?: com.pelmelin.core.utils.ChipUtils.getDefaultNFCChipSupport(),
                nfcInfo?.documentNFCLocation ?: com.pelmelin.core.utils.ChipUtils.getDefaultDocumentNFCLocation(),
                nfcInfo?.deviceNFCLocation ?: com.pelmelin.core.utils.ChipUtils.getDefaultDeviceNFCLocation(),
            )
        )
        navigateTo(
            when {
                shouldShowVizConfirmation(flow, repository.getVizResult(), pageType) ->
                    NavigationRequest.ToFragment(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ_CONFIRMATION))
                flow is NFCFlowInterface ->
                    NavigationRequest.ToFragment(ReflectionUtils.getFragmentClass(ReflectionUtils.NFC.NFC))
                (flow as? VIZFlowInterface)?.shouldShowVIZResult == true ->
                    NavigationRequest.ToFragment(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ_RESULT))
                else -> NavigationRequest.ToFragment(Finish::class.java)
            }
        )
    }

    fun cancel() {
        navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED))
    }

    private fun getInternalDocumentType(mrzData: MRZData): InternalDocumentType? = when (mrzData) {
        is EDLData -> InternalDocumentType.EU_DRIVING_LICENCE
        is nl.galtatia.ocr.engine.mrz.icao.TD3Data -> InternalDocumentType.PASSPORT
        is nl.galtatia.ocr.engine.mrz.icao.TD1Data -> InternalDocumentType.IDENTITY_CARD_TD1
        is nl.galtatia.ocr.engine.mrz.icao.TD2Data -> InternalDocumentType.IDENTITY_CARD_TD2
        else -> null
    }

    /**
     * ICAO documents open with document number, birth and expiry date (BAC/PACE); a driving
     * licence with its MRZ line (BAP).
     */
    private fun buildAccessKey(mrzData: MRZData, internalDocumentType: InternalDocumentType): Pair<NFCAccessKey, DocumentInfo> =
        when (mrzData) {
            is EDLData -> {
                val line = mrzData.toString().trim()
                EDLNFCAccessKey(line) to DocumentInfo(line.substring(0, 2), line.substring(2, 5), line.substring(5, 6))
            }
            is TDData -> ICAONFCAccessKey(
                mrzData.documentNumber,
                mrzData.dateOfBirth,
                mrzData.dateOfExpiry,
                internalDocumentType.toDocumentType(),
            ) to DocumentInfo(mrzData.documentCode, mrzData.issuingCountry, mrzData.dateOfBirth, mrzData.dateOfExpiry)
            else -> throw IllegalStateException("Unexpected MRZ: ${mrzData.javaClass.simpleName}")
        }
}
