/*
 * Shows the screen that tells the user the chosen evidence document type is not accepted for the
 * selected country. The type comes from the argument bundle written by newInstance, and
 * onViewCreated uses it to pick the icon, body text and title text. The primary button and the
 * back action each send a DocumentSelectionEvent to the workflow. The close button and the
 * secondary button open the default confirm dialog instead.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.view.View
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.evidenceupload.evidenceselection.country.EvidenceCountryNotEligibleViewModel
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.uicomponents.sdk.icon.FontIcon
import java.io.Serializable

internal class EvidenceCountryNotEligibleFragment :
    BaseBooleanCheckFragment<EvidenceCountryNotEligibleViewModel>(R.layout.idk_fragment_evidence_country_not_eligible) {

    /**
     * Holds the view binding, which is only set in onViewCreated, so viewBinding must not be read
     * before then.
     */
    private val bindingHolder2 = ViewBindingHolder<ScrollButtonsBinding>()

    val viewBinding: ScrollButtonsBinding
        get() = bindingHolder2.binding

    private val viewModelLazy =
        viewModelLazyFlows<EvidenceCountryNotEligibleViewModel> { EvidenceCountryNotEligibleViewModel() }

    override val viewModel: EvidenceCountryNotEligibleViewModel
        get() = viewModelLazy.value

    override val onConfirm: () -> Unit = { sendWorkflowEvent(DocumentSelectionEvent.Dismissed) }

    /**
     * Back handling returns to country selection with the same document type, then returns true;
     * condition exposes this lambda.
     */
    private val backPressHandler: () -> Boolean = {
        sendWorkflowEvent(DocumentSelectionEvent.BackToCountrySelection(documentType))
        true
    }

    override val condition: () -> Boolean
        get() = backPressHandler

    val documentType: EvidenceDocumentType
        get() {
            // Reads the type stored under key "a" by newInstance. From API 33 the typed
            // getSerializable overload is used, and older versions cast the untyped result. A
            // missing argument makes checkNotNull throw IllegalStateException.
            val bundle = requireArguments()
            val serializable: Serializable? = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getSerializable("a", EvidenceDocumentType::class.java)
            } else {
                bundle.getSerializable("a") as EvidenceDocumentType?
            }
            return checkNotNull(serializable) as EvidenceDocumentType
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // The binding must be stored before the viewBinding accesses below.
        bindingHolder2.binding = ScrollButtonsBinding.bind(view)

        actionbar?.apply {
            setTitle(R.string.unsupported_evidence_country_title)
            setBackAction { checkCondition() }
            setCloseButton { showDefaultConfirmDialog() }
        }

        viewBinding.primaryButton.setOnClickListener {
            sendWorkflowEvent(DocumentSelectionEvent.ExhaustDocumentType(this.documentType))
        }

        viewBinding.secondaryButton.setOnClickListener { showDefaultConfirmDialog() }

        setupAsContactCustomerService(requireContext(), viewBinding.cancelButton) {}

        // Each of the three when blocks covers all three document types, so adding a value to
        // EvidenceDocumentType needs a new branch in every mapping here. For example, PASSPORT
        // gives the passport-slash icon, the singular passport string in the body text and the
        // plural string in the title text.
        viewBinding.iconText.icon = (
            when (documentType) {
                EvidenceDocumentType.DRIVING_LICENCE -> FontIcon("driving-licence-slash")
                EvidenceDocumentType.PASSPORT -> FontIcon("passport-slash")
                EvidenceDocumentType.IDENTITY_CARD_EU -> FontIcon("id-card-slash")
            }
        )

        val documentTypeSingular = when (documentType) {
            EvidenceDocumentType.DRIVING_LICENCE -> requireContext().getString(R.string.evidence_upload_selection_driving_licence)
            EvidenceDocumentType.PASSPORT -> requireContext().getString(R.string.evidence_upload_selection_passport)
            EvidenceDocumentType.IDENTITY_CARD_EU -> requireContext().getString(R.string.evidence_upload_selection_id_card)
        }
        viewBinding.bodyText.text = getString(R.string.unsupported_evidence_country_subtitle, documentTypeSingular)

        val pluralName = when (documentType) {
            EvidenceDocumentType.DRIVING_LICENCE -> requireContext().getString(R.string.evidence_upload_selection_driving_licence_plural)
            EvidenceDocumentType.PASSPORT -> requireContext().getString(R.string.evidence_upload_selection_passport_plural)
            EvidenceDocumentType.IDENTITY_CARD_EU -> requireContext().getString(R.string.evidence_upload_selection_id_card_plural)
        }
        viewBinding.titleText.text = getString(R.string.unsupported_evidence_country_description, pluralName)
    }

    companion object {

        const val DEFAULT_CODE = 0

        /**
         * Stores the type under key "a", the same key documentType reads; a fragment created
         * without this argument makes documentType throw.
         */
        fun newInstance(selectedDocumentType: EvidenceDocumentType) =
            EvidenceCountryNotEligibleFragment().apply {
                arguments = Bundle().apply { putSerializable("a", selectedDocumentType) }
            }
    }
}
