/*
 * Shows the review screen for pictures of an identity document. The wording is chosen from the
 * document type in the arguments. newInstance stores the EvidenceType under key "a" and the
 * UploadStep.Pictures under key "b". The title, crop ratio and picture ids are all read back from
 * those keys. The view model factory inflates the reminder alert into the stub, starts loading the
 * pictures and sets the texts through showReviewTexts. Confirming sends SolutionState3.Success
 * with the same upload step, rescan sends Idle and dismissing sends Dismissed.
 */
package com.selvemex.idk.internal

import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.R
import com.selvemex.idk.workflow.picturereview.PictureReviewViewModel
import com.selvemex.idk.workflow.picturereview.setPictures
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.EvidenceMethod
import com.selvemex.sdk.EvidenceType
import kotlinx.coroutines.launch

/**
 * Fragment to display for reviewing pictures.
 */
internal class EvidenceReviewFragment : PictureReviewBaseFragment() {

    /**
     * Bound inside the view model factory, so it exists only after viewModel has first been read.
     */
    lateinit var alertViewBinding: EvidenceReviewAlertBinding

    override val dismissAction: () -> Unit = { sendWorkflowEvent(SolutionState3.Dismissed) }

    override val viewModel: PictureReviewViewModel by navGraphSelvemexActivityRetainedViewModels {
        createPictureReviewViewModel()
    }

    /**
     * The crop coordinates stored with the ids also give the display ratio.
     */
    override val imageSizeRatio: Float
        get() = evidenceArgs.pictureCropordinates.aspectRatio

    /**
     * The when has no else branch, so adding a document type stops compilation until it gets a
     * title here.
     */
    override val title: String
        get() = when (evidenceType.documentType) {
            EvidenceDocumentType.PASSPORT -> getString(R.string.evidence_review_zoom_title_passport)
            EvidenceDocumentType.IDENTITY_CARD_EU -> getString(R.string.evidence_review_zoom_title_id_card)
            EvidenceDocumentType.DRIVING_LICENCE -> getString(R.string.evidence_review_zoom_title_driving_licence)
        }

    /**
     * Creates a new instance of [PictureReviewViewModel], supplied with any required dependency.
     */
    private fun createPictureReviewViewModel(): PictureReviewViewModel {
        return PictureReviewViewModel().apply {

            // This runs inside the view model factory and uses binding, so the view binding must
            // exist when viewModel is first read. The stub can be inflated only once.
            binding.emptyStateStub.layoutResource = R.layout.idk_view_stub_evidence_review
            alertViewBinding = EvidenceReviewAlertBinding.bind(binding.emptyStateStub.inflate())
            val ids = evidenceArgs.pictures
            val crop = evidenceArgs.pictureCropordinates

            // Raised before the asynchronous load, so the view model is returned already in its
            // loading state.
            loadingState.value = true

            // Runs in the view model's scope, so the load is cancelled with the view model, not
            // with the fragment's view.
            viewModelScope.launch {
                setPictures(this@apply, ids, crop)
            }

            // For photo evidence, each document type gets its own title and its own rescan label.
            if (evidenceType.method == EvidenceMethod.PHOTO) {
                when (evidenceType.documentType) {
                    EvidenceDocumentType.PASSPORT -> showReviewTexts(
                        R.string.evidence_review_passport_alert_title,
                        R.string.evidence_review_passport_alert,
                        R.string.evidence_review_rescan_passport
                    )
                    EvidenceDocumentType.IDENTITY_CARD_EU -> showReviewTexts(
                        R.string.evidence_review_id_card_alert_title,
                        R.string.evidence_review_id_card_alert,
                        R.string.evidence_review_rescan_id_card
                    )
                    EvidenceDocumentType.DRIVING_LICENCE -> showReviewTexts(
                        R.string.evidence_review_driving_licence_alert_title,
                        R.string.evidence_review_passport_alert,
                        R.string.evidence_review_rescan_driving_licence
                    )
                }
            } else {
                throw IllegalArgumentException("Evidence type not yet supported")
            }
        }
    }

    /**
     * Sets the three texts from resource ids. alertViewBinding must be bound first, which the
     * factory does before calling this.
     */
    fun showReviewTexts(
        @StringRes title: Int,
        @StringRes alert: Int,
        @StringRes rescan: Int
    ) {
        binding.linkButton.text = getString(rescan)
        binding.titleText.text = getString(title)
        alertViewBinding.evidenceUploadPictureReviewReminderAlert.text = getString(alert)
    }

    override fun onConfirm() {
        // The whole upload step is passed on, so the next step gets the same pictures and crop
        // coordinates.
        sendWorkflowEvent(SolutionState3.Success(evidenceArgs))
    }

    override fun onRescan() {
        sendWorkflowEvent(SolutionState3.Idle)
    }

    override fun refreshContent() {
        actionbar?.apply {
            setTitle(R.string.evidence_review_screen_title)
            // Close asks for confirmation through the base dialog instead of dismissing at once.
            setCloseButton { showDefaultConfirmDialog() }
        }
    }

    /**
     * Returns the argument as [EvidenceType].
     */
    val evidenceType: EvidenceType
        get() = checkNotNull(requireArguments().parcelable<EvidenceType>("a"))

    /**
     * Returns the arguments as [UploadStep.Pictures].
     */
    val evidenceArgs: UploadStep.Pictures
        get() = checkNotNull(requireArguments().parcelable<UploadStep.Pictures>("b"))

    companion object {

        const val NO_ARG_VALUE = 0

        // Create the fragment only through this method, because the getters expect both values as
        // parcelables under these keys.
        fun newInstance(evidenceType: EvidenceType, pictures: UploadStep.Pictures) =
            EvidenceReviewFragment().apply {
                arguments = android.os.Bundle().apply {
                    putParcelable("a", evidenceType)
                    putParcelable("b", pictures)
                }
            }
    }
}
