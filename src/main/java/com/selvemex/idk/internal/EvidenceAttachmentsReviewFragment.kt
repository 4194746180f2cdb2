/*
 * Shows the review screen for scanned attachment pictures. newInstance stores the picture ids
 * under key "a" and the crop settings under key "b", and the getters read them back from there. A
 * PictureReviewViewModel is built from both values and loads the pictures in a coroutine.
 * onViewCreated inflates the reminder alert into the base layout's stub and picks singular or
 * plural wording from the number of ids. Confirming opens a dialog whose two choices send
 * ScanState.ScanAnotherQR or ScanState.Continue with the same id list. Rescan sends Idle and
 * dismiss sends Reset.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.R
import com.selvemex.idk.workflow.picturereview.PictureReviewViewModel
import com.selvemex.idk.workflow.picturereview.setPictures
import com.selvemex.uicomponents.sdk.icon.FontIcon
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Fragment to display for reviewing pictures.
 */
internal class EvidenceAttachmentsReviewFragment : PictureReviewBaseFragment() {

    /**
     * Assigned in onViewCreated from the inflated stub; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var alertViewBinding: EvidenceReviewAlertBinding

    override val dismissAction: () -> Unit = { sendWorkflowEvent(ScanState.Reset) }

    override val viewModel: PictureReviewViewModel by navGraphSelvemexActivityRetainedViewModels { createPictureReviewViewModel() }

    override val title: String
        get() = getString(R.string.evidence_review_zoom_title_attachment)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must be set before inflate(), and a ViewStub can be inflated only once, so
        // this binding is made once per view.
        binding.emptyStateStub.layoutResource = R.layout.idk_view_stub_evidence_review
        alertViewBinding = EvidenceReviewAlertBinding.bind(binding.emptyStateStub.inflate())

        binding.primaryButton.text = getString(R.string.common_confirm)

        // Exactly one id selects the singular strings; any other count, including zero, falls to
        // the plural strings.
        if (pictures.size == 1) {
            binding.titleText.text =
                getString(R.string.evidence_attachments_review_single_subtitle)
            binding.linkButton.text =
                getString(R.string.evidence_attachments_review_single_rescan_button)
            alertViewBinding.evidenceUploadPictureReviewReminderAlert.text =
                getString(R.string.evidence_attachments_review_single_reminder_alert)
        } else {
            binding.titleText.text =
                getString(R.string.evidence_attachments_review_multiple_subtitle)
            binding.linkButton.text =
                getString(R.string.evidence_attachments_review_multiple_rescan_button)
            alertViewBinding.evidenceUploadPictureReviewReminderAlert.text =
                getString(R.string.evidence_attachments_review_multiple_reminder_alert)
        }
    }

    /**
     * Creates a new instance of [PictureReviewViewModel], supplied with any required dependency.
     */
    private fun createPictureReviewViewModel(): PictureReviewViewModel {
        return PictureReviewViewModel().apply {
            // The arguments are read into locals before the launch, so the coroutine works on
            // these captured values rather than calling back into the fragment.
            val ids = pictures
            val crop = pictureArgs

            // Raised before the load starts, so the view model is already in its loading state
            // when it is returned to the fragment.
            loadingState.value = true

            // Launched in the view model's own scope, so the load is tied to the view model's
            // lifetime and is cancelled when the view model is cleared, not when the view is
            // destroyed.
            viewModelScope.launch {
                setPictures(this@apply, ids, crop)
            }
        }
    }

    override fun onConfirm() {
        val context = requireContext()
        // Both buttons forward the same id list read from the arguments, so the workflow gets
        // every reviewed picture whichever way the user goes.
        val dialog = MessageDialog(
            context = context,
            title = getString(R.string.evidence_attachments_review_dialog_title_more_letters),
            icon = FontIcon("file-plus"),
            message = getString(R.string.evidence_attachments_review_dialog_message_more_letters),
            buttons = listOf(
                MessageDialog.DialogButton(
                    label = getString(R.string.evidence_attachments_review_dialog_primary_button_more_letters),
                    style = MessageDialog.ButtonStyle.SECONDARY,
                    onClick = { sendWorkflowEvent(ScanState.ScanAnotherQR(pictures)) },
                ),
                MessageDialog.DialogButton(
                    label = getString(R.string.evidence_attachments_review_dialog_secondary_button_more_letters),
                    style = MessageDialog.ButtonStyle.SECONDARY,
                    onClick = { sendWorkflowEvent(ScanState.Continue(pictures)) },
                ),
            )
        )

        dialog.show()
    }

    override fun onRescan() {
        sendWorkflowEvent(ScanState.Idle)
    }

    override fun refreshContent() {
        actionbar?.apply {
            setTitle(R.string.evidence_attachments_review_title)

            // The close button opens the base confirmation dialog instead of leaving at once.
            setCloseButton { showDefaultConfirmDialog() }
        }
    }

    /**
     * Returns the crop settings from the arguments.
     */
    val pictureArgs: CropSettings
        get() = checkNotNull(requireArguments().parcelable<CropSettings>("b"))

    /**
     * Comes from the same crop settings that are passed to setPictures, so the displayed ratio
     * matches the crop.
     */
    override val imageSizeRatio: Float
        get() = pictureArgs.aspectRatio

    /**
     * Returns the picture ids from the arguments.
     */
    val pictures: ArrayList<UUID>
        get() {
            val requireArguments = requireArguments()
            // requireArguments throws if no arguments were set, and checkNotNull throws
            // IllegalStateException if "a" holds no list, for example when the fragment was not
            // created through newInstance.
            return checkNotNull(requireArguments.extractSerializable<ArrayList<UUID>>("a"))
        }

    companion object {

        const val NO_ARG_VALUE = 0

        /**
         * Create the fragment only through this method, because the getters expect exactly these
         * two keys and value types.
         */
        fun newInstance(pictures: ArrayList<UUID>, cropSettings: CropSettings) =
            EvidenceAttachmentsReviewFragment().apply {
                arguments = android.os.Bundle().apply {
                    putSerializable("a", pictures)
                    putParcelable("b", cropSettings)
                }
            }
    }
}
