/*
 * Fragment listing evidence document types from its arguments, split by the exhausted flag into a
 * clickable group and a greyed, disabled group. Tapping a clickable item sends a Success workflow
 * event carrying that type, while back, cancel and confirm send DocumentScanResult.Empty. When no
 * selectable type is left, an exhausted alert, a cancel button and a customer-care button are
 * shown instead. The view model receives OnCreateView and OnDestroyView lifecycle events around
 * the base class's view callbacks. newInstance is the intended way to build it, because
 * onViewCreated fails on a missing array.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.evidenceupload.evidenceselection.EvidenceDocumentTypeSelectionViewModel
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.uicomponents.sdk.list.BaseListItemView
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.list.DDYListItem

internal class EvidenceDocumentTypeSelectionFragment : BaseViewModelFragment2<EvidenceDocumentTypeSelectionViewModel>(R.layout.idk_fragment_evidence_document_type_selection) {

    /**
     * Holds the view binding that onViewCreated stores, so viewBinding is only usable after that
     * point.
     */
    private val viewBindingHolder = ViewBindingHolder<IdkFragmentEvidenceDocumentTypeSelectionBinding>()

    /**
     * Ends the step with an empty result, the same event onBackClick sends.
     */
    private val confirmAction: () -> Unit = {
        sendWorkflowEvent(DocumentScanResult.Empty)
    }

    val viewBinding: IdkFragmentEvidenceDocumentTypeSelectionBinding
        get() = viewBindingHolder.binding

    /**
     * Returns the same stored lambda every time instead of building a new one.
     */
    override val onConfirm: () -> Unit
        get() = confirmAction

    override fun onDestroyView() {
        super.onDestroyView()
        // Sent after the base class has torn down its view state.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before the base class's onViewCreated runs, so the view model sees the event
        // first.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        viewBindingHolder.bind { IdkFragmentEvidenceDocumentTypeSelectionBinding.bind(view) }
        // Skipped when there is no action bar; the close button asks for confirmation rather than
        // leaving directly.
        actionbar?.apply {
            setTitle(R.string.evidence_upload_selection_title)
            setCloseButton { showDefaultConfirmDialog() }
        }

        val args = requireArguments()
        // API 33 and up use the typed lookup; older versions fall back to the deprecated untyped
        // call.
        val documentTypeArray = if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelableArray("\ud83d\ude01", SelectableDocumentType::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelableArray("\ud83d\ude01")
        }
        // Entries are cast to SelectableDocumentType when they are read
        @Suppress("UNCHECKED_CAST")
        val documentTypes = (checkNotNull(documentTypeArray).asIterable() as Iterable<SelectableDocumentType>)
            .filter { !it.exhausted }

        viewBinding.selectionGroup.apply {
            // Hides the whole group when every type is exhausted or the array is empty.
            visibility = if (documentTypes.isNotEmpty()) View.VISIBLE else View.GONE

            documentTypes.forEach {
                val documentType = it.documentType
                val item =
                    createDocumentItem(this, documentType)
                // Each listener captures its own documentType, so a tap reports the type of the
                // tapped row.
                item.setOnClickListener { view -> onDocumentTypeClick(documentType, view) }
                addView(item, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }

        // The same argument array is read again and filtered the other way, so each type lands in
        // exactly one of the two groups.
        val exhaustedArgs = requireArguments()
        val exhaustedDocumentTypeArray = if (Build.VERSION.SDK_INT >= 33) {
            exhaustedArgs.getParcelableArray("\ud83d\ude01", SelectableDocumentType::class.java)
        } else {
            @Suppress("DEPRECATION")
            exhaustedArgs.getParcelableArray("\ud83d\ude01")
        }
        @Suppress("UNCHECKED_CAST")
        val exhaustedDocumentTypes = (checkNotNull(exhaustedDocumentTypeArray).asIterable() as Iterable<SelectableDocumentType>)
            .filter { it.exhausted }

        // Shown only when no type is selectable, matching the cancel and customer-care buttons
        // below.
        viewBinding.exhaustedAlert.visibility = if (documentTypes.isEmpty()) View.VISIBLE else View.GONE

        viewBinding.exhaustedGroup.apply {
            visibility = if (exhaustedDocumentTypes.isNotEmpty()) View.VISIBLE else View.GONE

            exhaustedDocumentTypes.forEach {
                val documentType = it.documentType
                val item = createDocumentItem(this, documentType)
                val secondaryColor = item.context.getColor(R.color.ddyTextSecondaryColor)
                item.iconColor = secondaryColor

                val spannableText = SpannableStringBuilder()
                // Arguments are evaluated left to right: the start is taken before the append and
                // the end after it, so for a label "Passport" the span covers 0 to 8, the whole
                // label.
                spannableText.setSpan(ForegroundColorSpan(secondaryColor), spannableText.length, spannableText.append(item.label).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                item.label = SpannedString(spannableText)

                // Disabled and given no click listener, so exhausted types cannot be chosen.
                item.isEnabled = false
                addView(item, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }

        viewBinding.cancelUploadButton.visibility = if (documentTypes.isEmpty()) View.VISIBLE else View.GONE
        // Routes through onBackClick, which ends the step with an empty result.
        viewBinding.cancelUploadButton.setOnClickListener(::onBackClick)

        viewBinding.customerCareButton.apply {
            visibility = if (documentTypes.isEmpty()) View.VISIBLE else View.GONE
            // The trailing callback is empty, so nothing extra happens after contacting customer
            // service.
            setupAsContactCustomerService(requireContext(), this) { }
        }
    }

    /**
     * The factory builds the view model with no arguments; all screen data comes from the fragment
     * arguments.
     */
    override val viewModel: EvidenceDocumentTypeSelectionViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer { EvidenceDocumentTypeSelectionViewModel() },
    )

    internal fun onBackClick(view: View) {
        sendWorkflowEvent(DocumentScanResult.Empty)
    }

    private fun onDocumentTypeClick(documentType: EvidenceDocumentType, view: View) {
        sendWorkflowEvent(DocumentScanResult.Success(documentType))
    }

    fun createDocumentItem(
        group: DDYListGroup,
        documentType: EvidenceDocumentType,
    ): DDYListItem {
        val item = DDYListItem(group.context, null)
        // Both when blocks cover every EvidenceDocumentType constant, so adding a constant needs a
        // label and an icon name here.
        item.label = when (documentType) {
            EvidenceDocumentType.PASSPORT -> getString(R.string.evidence_upload_selection_passport)
            EvidenceDocumentType.IDENTITY_CARD_EU -> getString(R.string.evidence_upload_selection_id_card)
            EvidenceDocumentType.DRIVING_LICENCE -> getString(R.string.evidence_upload_selection_driving_licence)
        }
        item.iconStyle = BaseListItemView.IconStyle.DefaultIconStyle
        item.setIcon(
            when (documentType) {
                EvidenceDocumentType.PASSPORT -> "passport"
                EvidenceDocumentType.IDENTITY_CARD_EU -> "id-card"
                EvidenceDocumentType.DRIVING_LICENCE -> "driving-licence"
            }
        )
        return item
    }

    companion object {
        internal const val defaultIndex = 0

        /**
         * The document types, selectable and exhausted, go into the arguments as one array.
         */
        fun newInstance(documentTypes: Set<SelectableDocumentType>) =
            EvidenceDocumentTypeSelectionFragment().apply {
                // This key must match the one read twice in onViewCreated; the set's iteration
                // order becomes the display order.
                arguments = Bundle().apply {
                    putParcelableArray("\ud83d\ude01", documentTypes.toTypedArray())
                }
            }
    }
}
