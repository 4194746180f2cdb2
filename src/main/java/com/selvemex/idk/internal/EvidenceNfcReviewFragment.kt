/*
 * Shows the passport, licence or ID card data read over NFC for the user to check, then reports
 * the outcome to the workflow. newInstance puts the document type under "a" and the NfcDocument
 * under "b". On the first creation onViewCreated hands that document to the view model. The
 * observer of documentLiveData then fills the picture row and labels. Tapping a picture stores a
 * PictureReviewPair and stacks a PictureZoomFragment in the child back stack. The zoom reaches
 * that pair through getController, and dismiss pops it and restores the action bar.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.filterNotNull
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.evidenceupload.nfcdocument.review.EvidenceNFCDocumentReviewViewModel
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class EvidenceNfcReviewFragment : BaseViewModelFragment2<EvidenceNFCDocumentReviewViewModel>(R.layout.idk_fragment_nfc_document_review),
    ActionController {

    /**
     * Exposed as onConfirm through ActionController and sends the Back event, while the confirm
     * button sends Confirm carrying the document.
     */
    private val confirmAction: () -> Unit = {
        sendWorkflowEvent(NfcDocumentReviewEvent.Back)
    }

    private val viewBindingHolder = ViewBindingHolder<NfcReviewBinding>()

    /**
     * Built lazily on first access, so requireContext needs the fragment to be attached by then;
     * services come from ServicesInjector.lock.getInstance().
     */
    override val viewModel: EvidenceNFCDocumentReviewViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer {
            val locale = requireContext().getCommonLocale()
            val mediaStorage = ServicesInjector.lock.getInstance().mediaStorage
            val logger = ServicesInjector.lock.getInstance().logger
            EvidenceNFCDocumentReviewViewModel(locale, mediaStorage, logger, BreadcrumbsLoggingViewModel(logger, EvidenceNFCDocumentReviewViewModel::class.java.name))
        }
    )

    @Suppress("DEPRECATION")
    private val reviewInput: NfcDocument
        get() {
            val arguments = requireArguments()
            val document = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getParcelable("b", NfcDocument::class.java)
            } else {
                arguments.getParcelable<NfcDocument>("b")
            }
            return checkNotNull(document)
        }

    private val viewBinding: NfcReviewBinding
        get() = viewBindingHolder.binding

    /**
     * Set by showPictureZoom just before the zoom fragment is added, so getController throws if it
     * is called before any picture has been tapped.
     */
    private var picture: PictureReviewPair? = null

    /**
     * Pops the zoom fragment and restores the same title and close button that onViewCreated sets.
     */
    override fun dismiss() {
        childFragmentManager.popBackStack()
        getActionbar()?.apply {
            setTitle(R.string.evidence_review_screen_title)
            setCloseButton(FragmentActionFunction(this@EvidenceNfcReviewFragment))
        }
    }

    override fun getController(): PictureReviewPair = checkNotNull(picture)
    override val onConfirm: () -> Unit = confirmAction

    private fun showPictureZoom(view: ImageView, picture: PictureReviewPair) {
        // Stored first so the zoom fragment can fetch the pair through getController once it is
        // added.
        this.picture = picture
        // The transition name serves as the shared element name and is also passed under "b", so
        // the zoom view can use the same name.
        val imageName = view.transitionName
        val title = getString(R.string.evidence_review_zoom_title_photo)
        val fragment = PictureZoomFragment().apply {
            arguments = bundleOf(
                "a" to title,
                "b" to imageName
            )
        }

        // Adding rather than replacing keeps the review view underneath, and the back stack entry
        // lets dismiss or Back pop only the zoom.
        childFragmentManager.commit {
            setReorderingAllowed(true)
            addSharedElement(view, imageName)
            add(R.id.evidence_upload_nfc_document_container, fragment, "fo")
            addToBackStack(null)
        }
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before super, and onDestroyView dispatches its counterpart after super.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        viewBindingHolder.binding = NfcReviewBinding.bind(view)
        viewBinding.apply {
            getActionbar()?.apply {
                setTitle(R.string.evidence_review_screen_title)
                setCloseButton(FragmentActionFunction(this@EvidenceNfcReviewFragment))
            }

            // Stretch the picture row to the width of the view's grandparent, when there is one
            viewBinding.pictureRow.layoutParams.apply {
                // If the grandparent is 1080 px wide the row becomes 1080 px wide; with no
                // grandparent View the current width is kept.
                width = (view.parent?.parent as? View)?.width ?: width
            }

            val arguments = requireArguments()
            // Throws IllegalStateException when key "a" is missing.
            val documentType = checkNotNull(
                if (Build.VERSION.SDK_INT >= 33) {
                    arguments.getSerializable("a", EvidenceDocumentType::class.java)
                } else {
                    arguments.getSerializable("a") as EvidenceDocumentType?
                }
            )
            // Any other document type keeps the title and icon from the layout.
            when (documentType) {
                EvidenceDocumentType.PASSPORT -> {
                    title.setText(getString(R.string.evidence_nfc_review_passport_title))
                    evidenceUploadNfcReviewDocumentIdItem.setFontIcon(FontIcon("passport-nfc"))
                }
                EvidenceDocumentType.DRIVING_LICENCE -> {
                    title.setText(getString(R.string.evidence_nfc_review_driving_licence_title))
                    evidenceUploadNfcReviewDocumentIdItem.setFontIcon(FontIcon("driving-licence"))
                }
                EvidenceDocumentType.IDENTITY_CARD_EU -> {
                    title.setText(getString(R.string.evidence_nfc_review_identity_card_title))
                    evidenceUploadNfcReviewDocumentIdItem.setFontIcon(FontIcon("id-card"))
                }
                else -> {}
            }

            // Each emission reloads the picture and rebinds the click listener and labels; both
            // halves of the pair are the picture flow with nulls skipped.
            viewModel.documentLiveData.observe(viewLifecycleOwner) {
                viewBinding.pictureRow.loadPictures(listOf(it.nfcPhoto), it.cropCoordinates.aspectRatio) { imageView, pictureFlow ->
                    showPictureZoom(imageView, PictureReviewPair(pictureFlow.filterNotNull(), pictureFlow.filterNotNull(), it.cropCoordinates))
                }

                viewBinding.confirmButton.setOnClickListener(this@EvidenceNfcReviewFragment::onContinueClicked)
                viewBinding.nameItem.label = it.name
                viewBinding.dateOfBirthItem.label = it.dateOfBirth
                viewBinding.evidenceUploadNfcReviewDocumentIdItem.label = it.nfcDocumentNumber
            }

            // With saved state present the document is not set again, so a recreated view shows
            // what the view model already holds.
            if (savedInstanceState == null) {
                viewModel.setDocument(reviewInput)
            }
        }
    }

    private fun onContinueClicked(v: View) {
        // Confirms the document from the arguments, not the value last emitted by
        // documentLiveData.
        sendWorkflowEvent(NfcDocumentReviewEvent.Confirm(reviewInput))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    companion object {
        /**
         * The only shown code that fills the "a" and "b" arguments this fragment requires.
         */
        fun newInstance(documentType: EvidenceDocumentType, nfcDocument: NfcDocument) =
            EvidenceNfcReviewFragment().apply {
                arguments = bundleOf("a" to documentType, "b" to nfcDocument)
            }
    }
}
