/*
 * Collects a document's NFC access data by hand on a pager and hands it on for storage. Page id 0
 * builds an EDL or ICAO key from the MRZ form fields, and page id 1 builds a CAN key from the card
 * access number. Either path stores the key in readIDDataRepository, shows loading and launches
 * storeDataCoroutine. When the observed UiState reports hasNfcAccessKey, updateUi moves to the NFC
 * screen and clears the flag.
 */
package app.documentselection

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.selvemex.R
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.events.VIZManualInputFinished
import com.pelmelin.core.events.VIZManualInputStarted
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.core.utils.ReflectionUtils
import kotlinx.coroutines.launch
import mrz.viewmodels.VIZManualInputViewModel
import mrz.viewmodels.storeDataCoroutine

class VizManualInputFragment : BasePagerFragment() {
    companion object {
        internal const val defaultIndex: Int = 0
    }

    private val viewModel by viewModels<VIZManualInputViewModel>()

    override val screen: Screen
        get() = Screen.VIZ_MANUAL_INPUT

    override val screenName: String
        get() = "viz_manual_input"

    override fun onTabSelected() {
        // The button starts disabled on each tab switch and is enabled again only by a later
        // UiState whose isButtonEnabled is true.
        setPrimaryButtonEnabled(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view, R.string.readid_viz_manual_input_primary_button, defaultIndex)
        setTitle(R.string.readid_title_input)
        setOffscreenPageLimit(1)
        setPages(viewModel.pages)
        viewModel.uiStateObservable.observe(viewLifecycleOwner) { uiState ->
            updateUi(uiState)
        }
        observeNavigation(viewModel)
    }

    private fun updateUi(uiState: VIZManualInputViewModel.UiState) {
        showProgress(uiState.isLoading)
        setPrimaryButtonEnabled(uiState.isButtonEnabled)

        // LiveData hands its latest value to each new observer, so the flag is reset right after
        // navigating; left true, a recreated view would track the event and navigate again.
        if (uiState.hasNfcAccessKey) {
            trackEvent(VIZProcessFinished())
            nextTo(ReflectionUtils.getFragmentClass(ReflectionUtils.NFC.NFC))
            viewModel.uiStateLive.value = viewModel.getUiState().copy(hasNfcAccessKey = false)
        }
    }

    override fun primaryButtonPressed() {
        // The id of the page shown, not its position, picks the key type; ids other than 0 and 1
        // do nothing.
        when (viewModel.pages[getCurrentItem()].id) {
            0 -> {
                // An invalid form, or a missing date format further down, yields a null pair, so
                // nothing is logged, stored or launched and the press has no effect.
                val (nfcKey: NFCAccessKey?, documentInfo: DocumentInfo?) = if (!viewModel.isFormValid) null to null else {
                    var documentType = viewModel.readIDDataRepository.internalDocumentType
                    // A plain DRIVING_LICENCE is treated as EU_DRIVING_LICENCE and written back,
                    // so the log call and later steps read the EU type.
                    if (documentType == InternalDocumentType.DRIVING_LICENCE) {
                        documentType = InternalDocumentType.EU_DRIVING_LICENCE
                        viewModel.readIDDataRepository.internalDocumentType = documentType
                    }
                    if (documentType == InternalDocumentType.EU_DRIVING_LICENCE) {
                        val edlAccessKey = viewModel.mrzFields.mrz
                        val nfcKey = EDLNFCAccessKey(edlAccessKey)
                        // The mrz string is split by position: for an access key starting ABCDEF,
                        // the DocumentInfo gets AB, CDE and F.
                        val documentInfo = DocumentInfo(
                            edlAccessKey.substring(0, 2),
                            edlAccessKey.substring(2, 5),
                            edlAccessKey.substring(5, 6)
                        )
                        nfcKey to documentInfo
                    } else {
                        // ICAO keys need dates as YYMMDD; without a flow or its dateFormat the
                        // entered dates cannot be converted, so no key is built.
                        val dateFormat = viewModel.readIDDataRepository.flow?.dateFormat
                        if (dateFormat == null) null to null else {
                            val nfcKey = ICAONFCAccessKey(
                                viewModel.mrzFields.documentNumber,
                                FormatUtils.formatDateToYYMMDD(dateFormat, viewModel.mrzFields.dateOfBirth),
                                FormatUtils.formatDateToYYMMDD(dateFormat, viewModel.mrzFields.dateOfExpiry),
                                documentType.toDocumentType()
                            )
                            nfcKey to null
                        }
                    }
                }
                if (nfcKey != null) {
                    // Passes true for every type except IDENTITY_CARD_TD1, read after the
                    // driving-licence remap.
                    viewModel.loggingRepository.logManualKeyUsed(viewModel.readIDDataRepository.internalDocumentType != InternalDocumentType.IDENTITY_CARD_TD1)
                    viewModel.readIDDataRepository.setNfcAccessData(nfcKey, documentInfo)
                    // Loading is shown and the button turned off before the store starts, so the
                    // button stays off while the store runs.
                    viewModel.uiStateLive.value = viewModel.getUiState().copy(isLoading = true, isButtonEnabled = false)

                    viewModel.viewModelScope.launch { viewModel.storeDataCoroutine(documentInfo, nfcKey) }
                }
            }

            // The CAN page has no DocumentInfo and runs the same remap, log, store and loading
            // sequence as the MRZ page.
            1 -> {
                val accessKey = if (viewModel.isAccessNumberValid(true)) {
                    var documentType = viewModel.readIDDataRepository.internalDocumentType
                    if (documentType == InternalDocumentType.DRIVING_LICENCE) {
                        documentType = InternalDocumentType.EU_DRIVING_LICENCE
                        viewModel.readIDDataRepository.internalDocumentType = documentType
                    }
                    CANNFCAccessKey(viewModel.cardAccessInput.cardAccessNumber, documentType.toDocumentType())
                } else null
                if (accessKey != null) {
                    viewModel.loggingRepository.logManualKeyUsed(viewModel.readIDDataRepository.internalDocumentType != InternalDocumentType.IDENTITY_CARD_TD1)
                    viewModel.readIDDataRepository.setNfcAccessData(accessKey, null)
                    viewModel.uiStateLive.value = viewModel.getUiState().copy(isLoading = true, isButtonEnabled = false)

                    viewModel.viewModelScope.launch { viewModel.storeDataCoroutine(null, accessKey) }
                }
            }
        }
    }

    override fun trackFragmentButtonSucceededEvent() {
        trackEvent(VIZManualInputFinished("succeeded"))
        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackFragmentCancelledEvent() {
        trackEvent(VIZManualInputFinished("cancelled"))
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(VIZManualInputFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(VIZManualInputStarted())
        super.trackFragmentStartedEvent()
    }

    override fun backButtonPressed() {
        // Back returns to the VIZ fragment class looked up through ReflectionUtils.
        backTo(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ))
    }
}
