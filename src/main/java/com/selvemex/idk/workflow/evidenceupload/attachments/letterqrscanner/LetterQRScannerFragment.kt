/*
 * Hosts a child QR scanner, sends each scanned link to DynamicLinksLoadingActivity, and turns the
 * outcome into workflow events or dialogs. A resolved evidence-upload action goes to the view
 * model's ensureQRUriValid, and the result comes back through scanState. A success forwards the
 * payload as a Success event. A duplicate or a non-letter shows a dialog that can restart picture
 * analysis or continue. Opening the cancel dialog first cancels the child's scanJob, and each
 * dialog choice that stays on this screen calls startPictureAnalysis to resume scanning. The set
 * of letters already scanned travels in the fragment arguments and is read once, when the view
 * model is built.
 */
package com.selvemex.idk.workflow.evidenceupload.attachments.letterqrscanner

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.dynamiclinks.DynamicLinksLoadingActivity
import com.selvemex.idk.internal.BaseViewModelFragment2
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.QRScannerCallback
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.StarterPoint
import com.selvemex.idk.qrscanner.QRScannerFragment
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.EvidenceUploadPayload
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog
import kotlinx.coroutines.cancel

internal class LetterQRScannerFragment : BaseViewModelFragment2<LetterQRScannerViewModel>(R.layout.idk_fragment_ddy_qrscanner), QRScannerCallback {
    /**
     * The factory runs only when no view model exists yet for this fragment, so the arguments are
     * read only at that point, and a retained view model keeps the set it was built with.
     */
    private val letterQRScannerViewModel: LetterQRScannerViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Throws if the arguments or the letters array are missing, so the fragment must
                // be created through newInstance.
                val scannedLetters = requireArguments().readScannedLetters()
                val idkLogger = ServicesInjector.lock.getInstance().logger
                return LetterQRScannerViewModel(
                    scannedLetters = scannedLetters,
                    idkLogger = idkLogger,
                    breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
                        idkLogger,
                        LetterQRScannerViewModel::class.java.name,
                    ),
                ) as T
            }
        }
    }
    /**
     * Confirming the default prompt ends the whole flow, the same as the destructive button in
     * cancelDialog.
     */
    override val onConfirm: () -> Unit = {
        sendWorkflowEvent(LetterQRScannerEvent.CancelAllEvent)
    }
    /**
     * Built on first use and reused after that; the listeners refer to cancelDialog itself, which
     * works because they only run after the lazy value has been assigned.
     */
    private val cancelDialog: MessageDialog by lazy {
        MessageDialog(
            context = requireContext(),
            title = getString(R.string.evidence_attachments_qrcode_dialog_cancel_title),
            icon = FontIcon("file-slash"),
            message = getString(R.string.evidence_attachments_qrcode_dialog_cancel_message),
            buttons = emptyList(),
      customButtons = listOf(
                DDYButtonSecondary(requireContext()).apply {
                    // Leaves the scanner and lets the workflow continue without adding a letter.
                    text = getString(R.string.evidence_attachments_qrcode_dialog_cancel_button_no_letters)
                    setOnClickListener {
                        cancelDialog.dismiss()
                        sendWorkflowEvent(LetterQRScannerEvent.ContinueEvent)
                    }
                },
                DDYButtonSecondary(requireContext()).apply {
                    // Scanning has to be restarted here because showDefaultConfirmDialog cancelled
                    // the child's scan job before showing this dialog.
                    text = getString(R.string.evidence_attachments_qrcode_dialog_cancel_button_continue)
                    setOnClickListener {
                        cancelDialog.dismiss()
                        (childFragmentManager.findFragmentById(R.id.fragment_container) as? QRScannerFragment)
                            ?.startPictureAnalysis()
                    }
                },
                DDYButtonDestructive(requireContext()).apply {
                    text = getString(R.string.evidence_attachments_qrcode_dialog_cancel_button_cancel_all)
                    setOnClickListener {
                        cancelDialog.dismiss()
                        sendWorkflowEvent(LetterQRScannerEvent.CancelAllEvent)
                    }
                },
            ),
        )
    }

    override val viewModel: LetterQRScannerViewModel
        get() = letterQRScannerViewModel

    // Last scan state acted on, so a state redelivered to a recreated view is not handled twice.
    private var handledScanState: Any? = null
    /**
     * Cancelling the job first keeps camera analysis from delivering another result while the
     * dialog is open; the null-safe chain does nothing if there is no QRScannerFragment child or
     * no job.
     */
    override fun showDefaultConfirmDialog() {
        (childFragmentManager.findFragmentById(R.id.fragment_container) as? QRScannerFragment)
            ?.viewModel?.scanJob?.cancel()

        cancelDialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        letterQRScannerViewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        super.onViewCreated(view, savedInstanceState)

        // A new instance is built on every call but added only when there is no saved state; after
        // recreation the fragment manager restores the earlier child, and that restored child is
        // what the findFragmentById lookups reach.
        val scanFragment = QRScannerFragment.newInstance(
            title = getString(R.string.evidence_attachments_qrcode_title_screen),
            isBanner = true,
        )

        if (savedInstanceState == null) {
            childFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, scanFragment, QRScannerFragment::class.java.name)
                .commitNow()
        }

        // Observes with viewLifecycleOwner so the observer goes away with the view. A new observer
        // receives the latest state again, and a state that was already handled is skipped.
        if (savedInstanceState != null && handledScanState == null) {
            // Example: after a rotation, scanState still holds the OnSuccessScan that was already
            // forwarded, and recording it here makes the observer skip it instead of sending
            // Success twice.
            handledScanState = letterQRScannerViewModel.scanState.value
        }
        observeViewModelEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        letterQRScannerViewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    fun observeViewModelEvents() {
        // Compares by identity, not equality: each ensureQRUriValid call stores a new state
        // object, so scanning the same non-letter twice shows the dialog both times, while a
        // redelivered object is ignored.
        letterQRScannerViewModel.scanState.observe(viewLifecycleOwner) { state ->
            if (state === handledScanState) return@observe
            handledScanState = state
            when (state) {
                is LetterQRScannerState.OnSuccessScan -> {
                    sendWorkflowEvent(LetterQRScannerEvent.Success(state.evidenceUploadPayload))
                }
                is LetterQRScannerState.OnFailureScan -> {
                    // Both failures use the same icon and buttons; only the title and message
                    // differ.
                    when (state.failure) {
                        is LetterQRScannerState.ScanFailure.NotALetter -> MessageDialog(
                            context = requireContext(),
                            title = getString(R.string.evidence_attachments_qrcode_title_not_a_letter),
                            message = getString(R.string.evidence_attachments_qrcode_description_not_a_letter),
                            icon = FontIcon("file-times"),
                            buttons = createDialogButtons(),
                        ).show()
                        is LetterQRScannerState.ScanFailure.SameLetter -> MessageDialog(
                            context = requireContext(),
                            title = getString(R.string.evidence_attachments_qrcode_title_same_letter),
                            message = getString(R.string.evidence_attachments_qrcode_description_same_letter),
                            icon = FontIcon("file-times"),
                            buttons = createDialogButtons(),
                        ).show()
                    }
                }
            }
        }
    }

    /*
    Contract callbacks
     */
    override fun onScanQR(uri: Uri) {
        // Only parsing happens here; DynamicLinksLoadingActivity resolves the link and reports
        // back through the two callbacks below.
        val deepLinkData = DeepLinkData.DeepLinkParser.fromUri(uri)
        startActivity(
            DynamicLinksLoadingActivity.createActivity(
                requireContext(),
                deepLinkData,
                StarterPoint.LETTERS_UPLOAD,
                {
                    // The result is cast to a letter-scanning action, and its URL action is
                    // checked by the view model for pages and duplicates, which answers through
                    // scanState.
                    letterQRScannerViewModel.ensureQRUriValid((it as HandleUriResult.LetterScanningAction).urlAction)
                },
                {
                    // Errors from link handling take the same path as the scanner's own failures.
                    onFailure(it)
                },
            ),
        )
    }

    /**
     * An unrecognised link resumes scanning, a cancelled flow asks for confirmation, and any other
     * error is shown as not a letter.
     */
    override fun onFailure(exception: SelvemexIDKError) {
        when (exception) {
            is SelvemexIDKError.UriNotRecognized -> {
                (childFragmentManager.findFragmentById(R.id.fragment_container) as? QRScannerFragment)
                    ?.startPictureAnalysis()
            }
            is SelvemexIDKError.FlowCancelled -> {
                showDefaultConfirmDialog()
            }
            else -> {
                MessageDialog(
                    context = requireContext(),
                    title = getString(R.string.evidence_attachments_qrcode_title_not_a_letter),
                    message = getString(R.string.evidence_attachments_qrcode_description_not_a_letter),
                    icon = FontIcon("file-times"),
                    buttons = createDialogButtons(),
                ).show()
            }
        }
    }

    /**
     * Without camera permission nothing can be scanned, so the whole flow is cancelled.
     */
    override fun onDenyPermissions() {
        sendWorkflowEvent(LetterQRScannerEvent.CancelAllEvent)
    }

    /*
    Helpers
     */
    fun createDialogButtons(): List<MessageDialog.DialogButton> = listOf(
        MessageDialog.DialogButton(
            label = getString(R.string.evidence_attachments_qrcode_dialog_primary_button),
            style = MessageDialog.ButtonStyle.SECONDARY,
            onClick = { (childFragmentManager.findFragmentById(R.id.fragment_container) as? QRScannerFragment)?.startPictureAnalysis() },
        ),
        MessageDialog.DialogButton(
            label = getString(R.string.evidence_attachments_qrcode_dialog_secondary_button),
            style = MessageDialog.ButtonStyle.SECONDARY,
            onClick = { sendWorkflowEvent(LetterQRScannerEvent.ContinueEvent) },
        ),
    )

    companion object {
        private const val DEFAULT_FLAG = 0

        private const val SCANNED_LETTERS = "a"

        // Letters already scanned in this flow; the view model rejects any payload whose upload id
        // matches one of them.
        fun newInstance(scannedLetters: Set<EvidenceUploadPayload>) =
            LetterQRScannerFragment().apply {
                // Stored as a Parcelable array, so the order in the array has no meaning once it
                // is read back as a set.
                arguments = Bundle().apply { putParcelableArray(SCANNED_LETTERS, scannedLetters.toTypedArray()) }
            }

        // API 33 and later use the typed getter, while older versions return an untyped Parcelable
        // array and rely on the unchecked cast below; a missing array makes checkNotNull throw
        // IllegalStateException.
        private fun Bundle.readScannedLetters(): Set<EvidenceUploadPayload> {
            val scannedLetters = checkNotNull(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getParcelableArray(SCANNED_LETTERS, EvidenceUploadPayload::class.java)
                } else {
                    getParcelableArray(SCANNED_LETTERS)
                },
            )
            // toSet merges entries that are equal by equals, so duplicates in the array become one
            // element.
            @Suppress("UNCHECKED_CAST")
            return scannedLetters.toSet() as Set<EvidenceUploadPayload>
        }
    }
}
