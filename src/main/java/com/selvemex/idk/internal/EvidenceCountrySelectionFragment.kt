/*
 * Shows a screen where the user confirms the issuing country of an evidence document, reading the
 * document type and country codes from the arguments that newInstance writes. With one country it
 * asks the user to confirm or decline that named country. With several it lists their localized
 * names in sorted order. onViewCreated must fill the binding before any view is touched, and every
 * click ends the step by sending a DocumentSelectionState through sendWorkflowEvent.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.evidenceupload.evidenceselection.country.EvidenceCountrySelectionViewModel
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.uicomponents.sdk.list.BaseListItemView
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.list.DDYListItem
import java.util.ArrayList
import java.util.Locale

/**
 * Lets the user confirm or pick the issuing country of the selected evidence document.
 */
internal class EvidenceCountrySelectionFragment :
    ViewModelLayoutFragment<EvidenceCountrySelectionViewModel>(R.layout.idk_fragment_evidence_country_selection) {

    /**
     * The view model is created by the factory lambda and scoped to this fragment through
     * viewModels.
     */
    override val viewModel: EvidenceCountrySelectionViewModel by viewModels(factoryProducer = ViewModelFactoryProducer { EvidenceCountrySelectionViewModel() })
    /**
     * Held in a property so the onConfirm getter returns the same lambda instance on every read;
     * it reports Dismissed.
     */
    private val onConfirmAction = { sendWorkflowEvent(DocumentSelectionState.Dismissed) }
    override val onConfirm: () -> Unit get() = onConfirmAction
    /**
     * Reports Idle and then always returns true, so whatever checks this condition is allowed to
     * proceed.
     */
    override val condition: () -> Boolean = {
        sendWorkflowEvent(DocumentSelectionState.Idle)
        true
    }

    /**
     * Empty until onViewCreated calls setBinding; viewBinding reads through it, so it is
     * meaningful only after that call.
     */
    private val binding = ViewBindingHolder<ListItemsBinding>()
    private val viewBinding: ListItemsBinding get() = binding.get()

    /**
     * Read again from the arguments on every access rather than cached.
     */
    val documentType: EvidenceDocumentType
        get() {
            val arguments = requireArguments()
            // API 33 and above use the typed getSerializable overload; older versions use the
            // deprecated untyped one plus a cast.
            val documentType = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getSerializable(DOCUMENT_TYPE, EvidenceDocumentType::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getSerializable(DOCUMENT_TYPE) as EvidenceDocumentType?
            }
            // A missing document type argument makes checkNotNull throw IllegalStateException.
            return checkNotNull(documentType)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The lifecycle event reaches the view model before the superclass handles onViewCreated.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        // The binder looks up every required view and throws a NullPointerException naming the
        // first missing ID.
        binding.setBinding(EvidenceCountryBinder(view).invoke())
        with(viewBinding) {
            // When getActionbar returns null, no title, back action or close button is set.
            getActionbar()?.apply {
                setTitle(R.string.evidence_country_selection_title)
                setBackAction { checkCondition() }
                setCloseButton { showDefaultConfirmDialog() }
            }

            secondItem.setOnClickListener { onCountryConfirmClick(it) }
            thirdItem.setOnClickListener { onDeclineClick(it) }
            firstItem.setOnClickListener { onCountryNotListedClick(it) }

            // The label is lowercased with the default locale before being inserted into the group
            // titles below.
            val documentTypeLabel = DocumentTypeLabels.getDocumentTypeLabel(requireContext(), documentType).lowercase()

            // A missing list throws IllegalStateException. An empty list falls into the else
            // branch, which adds no rows but still shows both groups.
            val countries = checkNotNull(requireArguments().getCountryCodes())

            if (countries.size == 1) {
                val countryCode = countries.first()
                // The country name is rendered in the language from the _language_code resource;
                // code "DE" with "en" gives "Germany".
                val countryName = Locale("", countryCode).getDisplayCountry(
                    Locale(resources.getString(R.string._language_code))
                )

                thirdGroup.label = (
                    getString(
                        R.string.evidence_country_selection_single_country_group_title,
                        documentTypeLabel,
                        countryName
                    )
                )
                secondItem.label = (getString(R.string.evidence_country_selection_confirm, countryName))
                // This group is made visible only in the single-country case.
                thirdGroup.isVisible = true
            } else {
                secondGroup.label = (
                    getString(R.string.evidence_country_selection_multiple_countries_group_title, documentTypeLabel)
                )
                val countryNames = countries.map { countryCode ->
                    Locale("", countryCode).getDisplayCountry(
                        Locale(resources.getString(R.string._language_code))
                    )
                }
                // sorted uses plain String order, not locale collation. For example, the codes
                // ["FR","DE"] in English become France, Germany.
                countryNames.sorted().forEach { countryName ->
                    val item = DDYListItem(requireContext(), null).apply {
                        iconStyle = BaseListItemView.IconStyle.NoIconStyle
                        label = countryName
                        setOnClickListener { onCountryConfirmed(it) }
                    }

                    // Rows take the group's full width and wrap their content height.
                    val layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    secondGroup.addView(item, layoutParams)
                }

                secondGroup.isVisible = true
                firstGroup.isVisible = true
            }
        }
    }

    private fun onCountryConfirmClick(view: View) {
        // Reports Success carrying the document type from the arguments.
        sendWorkflowEvent(DocumentSelectionState.Success(documentType))
    }

    private fun onDeclineClick(view: View) {
        // Reports CountryNotListed with the document type.
        sendWorkflowEvent(DocumentSelectionState.CountryNotListed(documentType))
    }

    private fun onCountryNotListedClick(view: View) {
        // Reports CountryNotListed with the document type.
        sendWorkflowEvent(DocumentSelectionState.CountryNotListed(documentType))
    }

    private fun onCountryConfirmed(view: View) {
        // Reports Success with the document type; the clicked row's country is not passed along.
        sendWorkflowEvent(DocumentSelectionState.Success(documentType))
    }

    /**
     * The root is cast to NestedScrollView, so a layout with a different root type throws
     * ClassCastException.
     */
    private class EvidenceCountryBinder(private val view: View) : () -> ListItemsBinding {
        override fun invoke(): ListItemsBinding {
            return ListItemsBinding(
                view as NestedScrollView,
                ViewBindings.findChildViewById<DDYListItem>(view, R.id.country_not_listed_button)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.country_not_listed_button)}"),
                ViewBindings.findChildViewById<DDYListGroup>(view, R.id.country_not_listed_group)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.country_not_listed_group)}"),
                ViewBindings.findChildViewById<DDYListGroup>(view, R.id.multiple_countries_group)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.multiple_countries_group)}"),
                ViewBindings.findChildViewById<DDYListItem>(view, R.id.single_country_confirm_button)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.single_country_confirm_button)}"),
                ViewBindings.findChildViewById<DDYListItem>(view, R.id.single_country_decline_button)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.single_country_decline_button)}"),
                ViewBindings.findChildViewById<DDYListGroup>(view, R.id.single_country_group)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.single_country_group)}")
            )
        }
    }

    companion object {
        /**
         * These keys must match between newInstance and the readers of documentType and
         * getCountryCodes.
         */
        private const val DOCUMENT_TYPE = "a"
        private const val COUNTRY_LIST = "b"

        fun newInstance(documentType: EvidenceDocumentType, countries: List<String>) =
            EvidenceCountrySelectionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(DOCUMENT_TYPE, documentType)
                    // The list is copied into an ArrayList so it can be stored as a Serializable.
                    putSerializable(COUNTRY_LIST, ArrayList(countries))
                }
            }
    }

    /**
     * The cast does not check element types; a list holding non-String elements fails only when an
     * element is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Bundle.getCountryCodes(): ArrayList<String>? {
        return if (Build.VERSION.SDK_INT >= 33) {
            getSerializable(COUNTRY_LIST, ArrayList::class.java) as ArrayList<String>?
        } else {
            @Suppress("DEPRECATION")
            getSerializable(COUNTRY_LIST) as ArrayList<String>?
        }
    }
}
