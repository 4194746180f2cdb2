/*
 * Fills the profile screen from three LiveData of ProfileViewModel: the profile state sets the
 * smart card item and the details list, loading events show or hide a spinner, and error events
 * show a warning alert with a retry button. A LoadLocaleEvent for the device's default locale
 * starts the load at the end of onViewCreated and again on each retry. The view model also gets
 * OnCreateView and OnDestroyView lifecycle events, sent at the start and end of the view's life.
 */
package com.selvemex.idk.profile

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.PlaceholderState
import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem
import com.selvemex.sdk.PersonalDetails
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.list.DDYListValueItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

/**
 * The profile container's profile screen: the last used smart card and the user's details from
 * [ProfileViewModel], with an alert and a retry when they can't be loaded.
 */
internal class FirstFragment(
    private val placeholderState: PlaceholderState
) : BaseViewModelFragment<ProfileViewModel>(R.layout.idk_fragment_user_details_profile) {

    override val viewModel: ProfileViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sent before any observer is attached; onDestroyView sends the matching OnDestroyView.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        val smartCardItem = view.requireViewById<AuthenticateSmartCardItem>(R.id.user_profile_smart_card_item)
        val detailsGroup = view.requireViewById<DDYListGroup>(R.id.user_profile_details_group)
        val loadingIndicator = view.requireViewById<ProgressBar>(R.id.user_profile_loading_indicator)
        val failedAlert = view.requireViewById<DDYWarningAlert>(R.id.user_profile_loading_failed_alert)
        val retryButton = view.requireViewById<View>(R.id.user_profile_retry_button)

        // The smart card item is set and shown only when the state carries a card, so a state with
        // a card but no details still updates it.
        viewModel.profileLiveData.observe(viewLifecycleOwner) { state ->
            state.smartCard?.let { smartCardItem.setSmartCardProperties(it) }
            smartCardItem.isVisible = state.smartCard != null
            // A state without details returns here, leaving the alert, the retry button and the
            // details group as they were.
            val details = state.details ?: return@observe
            failedAlert.isVisible = false
            retryButton.isVisible = false
            detailsGroup.isVisible = true
            // Missing fields show "-" rather than an empty value.
            view.requireViewById<DDYListValueItem>(R.id.user_profile_name).value = details.name ?: "-"
            view.requireViewById<DDYListValueItem>(R.id.user_profile_email).value = details.email ?: "-"
            view.requireViewById<DDYListValueItem>(R.id.user_profile_phone_number).value = details.mobilePhone ?: "-"
            // The address is formatted with the separate country code from the state and the
            // device locale; a null result also shows "-".
            view.requireViewById<DDYListValueItem>(R.id.user_profile_address).value =
                viewModel.formatAddress(details.address, state.country, Locale.getDefault()) ?: "-"
            view.requireViewById<DDYListValueItem>(R.id.user_profile_date_of_birth).value = details.dateOfBirth ?: "-"
            // The when is exhaustive over the nullable enum, so a new Gender constant needs its
            // own branch here.
            view.requireViewById<DDYListValueItem>(R.id.user_profile_gender).value = when (details.gender) {
                PersonalDetails.Gender.FEMALE -> getString(R.string.profile_gender_female)
                PersonalDetails.Gender.MALE -> getString(R.string.profile_gender_male)
                PersonalDetails.Gender.UNSPECIFIED -> getString(R.string.profile_gender_unspecified)
                null -> "-"
            }
        }
        // A null from consume leaves the indicator as it is.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { event ->
            event.consume()?.let { loadingIndicator.isVisible = it }
        }
        // The error's value is not read; any consumed error shows the alert and the retry button,
        // which stay until details arrive or retry is tapped.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { event ->
            event.consume() ?: return@observe
            failedAlert.isVisible = true
            retryButton.isVisible = true
        }
        // The alert is hidden before the reload, so it does not stay on screen while the new
        // request runs.
        retryButton.setOnClickListener {
            failedAlert.isVisible = false
            retryButton.isVisible = false
            viewModel.dispatchUiAction(LoadLocaleEvent(Locale.getDefault()))
        }

        // Dispatched only after all observers are registered.
        viewModel.dispatchUiAction(LoadLocaleEvent(Locale.getDefault()))
    }

    /**
     * The view model hears OnDestroyView only after the fragment's own teardown in super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
