/*
 * Shows the NFC question for one evidence document type and reports the user's answer to the
 * workflow. newInstance stores the type in the arguments bundle. When the view is created, the
 * type picks a config whose icon and strings fill the bound list. Tapping one item sends Available
 * and the other sends Unavailable, both carrying the type, while the confirm action sends
 * Checking. The view model is told when the view is created and when it is destroyed.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.evidenceupload.evidenceselection.nfcquestion.EvidenceDocumentNfcQuestionViewModel
import com.selvemex.sdk.EvidenceDocumentType

internal class EvidenceNfcCardSelectionFragment : BaseViewModelFragment2<EvidenceDocumentNfcQuestionViewModel>(
    R.layout.idk_fragment_evidence_nfc_card_selection
) {

    /**
     * Gets its binding in onViewCreated, so viewBinding must not be read before that point.
     */
    private val bindingHolder = ViewBindingHolder<ImageListBinding>()

    override val viewModel: EvidenceDocumentNfcQuestionViewModel
        get() = nfcQuestionViewModel

    /**
     * Asks the workflow to check availability rather than answering for a specific document.
     */
    override val onConfirm: () -> Unit = {
        sendWorkflowEvent(DocumentAvailability.Checking)
    }

    private val nfcQuestionViewModel by viewModels<EvidenceDocumentNfcQuestionViewModel>(
        factoryProducer = ViewModelFactoryProducer { EvidenceDocumentNfcQuestionViewModel() }
    )

    val documentType: EvidenceDocumentType
        get() {
            val bundle = requireArguments()
            // The typed getSerializable overload exists only from API 33 on
            val serializable = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getSerializable(KeyDocumentType, EvidenceDocumentType::class.java)
            } else {
                bundle.getSerializable(KeyDocumentType) as EvidenceDocumentType?
            }
            // Throws IllegalStateException when the argument is absent, for example when the
            // fragment was not built through newInstance.
            return checkNotNull(serializable)
        }

    private val viewBinding
        get() = bindingHolder.binding

    override fun onDestroyView() {
        super.onDestroyView()
        nfcQuestionViewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // OnCreateView is dispatched before the superclass call, while OnDestroyView is dispatched
        // after it.
        nfcQuestionViewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        bindingHolder.binding = BindingProvider(view).invoke()

        actionbar?.apply {
            setTitle(R.string.evidence_upload_selection_title)
            setCloseButton { showDefaultConfirmDialog() }
        }

        // The when has no else branch, so every EvidenceDocumentType value needs its own config
        // here. For example, PASSPORT selects PassportNfcCard.
        val nfcQuestionConfig = when (documentType) {
            EvidenceDocumentType.PASSPORT -> PassportNfcCard
            EvidenceDocumentType.DRIVING_LICENCE -> DrivingLicenceNfcCard.INSTANCE
            EvidenceDocumentType.IDENTITY_CARD_EU -> IdentityCardNfcCard
        }

        viewBinding.logoImage.setImageResource(nfcQuestionConfig.iconRes)
        viewBinding.listGroup.label = requireActivity().getString(nfcQuestionConfig.titleRes)
        viewBinding.uploadSelfieListItem.label = requireActivity().getString(nfcQuestionConfig.windowHintRes)
        viewBinding.uploadSelfieListItem.setFontIcon(nfcQuestionConfig.icon)
        viewBinding.reEnterEvidenceListItem.label = requireActivity().getString(nfcQuestionConfig.noWindowHintRes)
        viewBinding.reEnterEvidenceListItem.setFontIcon(nfcQuestionConfig.windowIcon)

        // Despite its name, uploadSelfieListItem carries the "available" answer, and
        // reEnterEvidenceListItem below carries the "unavailable" one.
        viewBinding.uploadSelfieListItem.setOnClickListener(::onAvailableClicked)

        viewBinding.reEnterEvidenceListItem.setOnClickListener {
            val evidenceDocumentNfcQuestionResponse = DocumentAvailability.Unavailable(documentType)
            sendWorkflowEvent(evidenceDocumentNfcQuestionResponse)
        }
    }

    internal fun onAvailableClicked(view: View) {
        val evidenceDocumentNfcQuestionResponse = DocumentAvailability.Available(documentType)
        sendWorkflowEvent(evidenceDocumentNfcQuestionResponse)
    }

    private class BindingProvider(val view: View) : () -> ImageListBinding {
        override fun invoke() = ImageListBinding.bind(view)
    }

    companion object {
        /**
         * The bundle key written by newInstance and read back by documentType, so both sides
         * depend on it.
         */
        private const val KeyDocumentType = "a"

        fun newInstance(documentType: EvidenceDocumentType) =
            EvidenceNfcCardSelectionFragment().apply {
                arguments = Bundle().apply { putSerializable(KeyDocumentType, documentType) }
            }
    }
}
