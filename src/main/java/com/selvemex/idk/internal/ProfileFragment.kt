/*
 * Shows the user's personal details and a smart card, driven by LiveData from ProductsViewModel.
 * onViewCreated binds the view, sets up the action bar, registers observers on the view lifecycle
 * and then hands the default locale to the view model. Each ProductDetailsResult then switches the
 * screen between a loading screen, the filled detail rows, and an error alert with a retry button.
 * Navigation events go through the host activity's WalletContainerViewModel, and view creation and
 * destruction are forwarded to the view model as lifecycle events.
 */
package com.selvemex.idk.internal

import ui.components.DDYActionBarAction
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.profile.ProfileEvent
import com.selvemex.idk.profile.WalletContainerActivity
import com.selvemex.idk.profile.WalletContainerViewModel
import com.selvemex.idk.profile.products.ProductDetailsResult
import com.selvemex.idk.profile.products.ProductsViewModel
import com.selvemex.sdk.PersonalDetails
import com.selvemex.uicomponents.sdk.icon.FontIcon
import java.util.Locale

internal class ProfileFragment : BaseLoadingFragment<ProductsViewModel>(R.layout.idk_fragment_profile) {

    /**
     * Holds the view binding, which is assigned in onViewCreated before any observer or listener
     * that reads it is registered.
     */
    private val binding = ViewBindingHolder<SmartCardDetailsBinding>()

    /**
     * Lazy, so the cast runs on first use; the host activity must be a WalletContainerActivity or
     * the cast throws ClassCastException.
     */
    internal val walletViewModel: WalletContainerViewModel by lazy {
        (activity as WalletContainerActivity).viewModel
    }

    /**
     * Scoped to this fragment and built through ProductsViewModelFactory by the given factory
     * producer.
     */
    override val viewModel by viewModels<ProductsViewModel>(
        factoryProducer = ViewModelFactoryProducer(ProductsViewModelFactory)
    )

    /**
     * Resets the view model before dispatching ProfileEvent.Close, so the closed screen leaves no
     * stale state behind.
     */
    override val onConfirm: () -> Unit = {
        viewModel.reset()
        walletViewModel.dispatchNavigationEvent(ProfileEvent.Close)
    }

    private fun setupButtons(){
        // The name row and the sign-out action bar button dispatch the same DangerZone event.
        binding.binding.nameItem.setOnClickListener {
            walletViewModel.dispatchNavigationEvent(ProfileEvent.DangerZone())
        }

    }

    private fun observeSmartCard(){
        // Tied to viewLifecycleOwner, so updates reach only the current view and stop once it is
        // destroyed.
        viewModel.smartCardLiveData
            .observe(viewLifecycleOwner) { smartCard ->
                binding.binding.smartCardItem.setSmartCardProperties(smartCard)
            }
    }

    private fun observeProductsState(){
        viewModel.productListEvents
            .observe(viewLifecycleOwner) { viewState ->
                binding.binding.linkButton.stopLoading()
                // The retry button's loading state has just ended for whatever state arrived; this
                // animates the visibility changes below within contentLayout.
                TransitionManager.beginDelayedTransition(binding.binding.contentLayout)

                when(viewState){
                    is ProductDetailsResult.Success -> {
                        hideLoadingScreen()
                        binding.binding.warningAlert.hide()
                        binding.binding.linkButton.hide()
                        val userDetails = viewState.details

                        // Each missing field shows as "-"; for example, a null email leaves
                        // serialItem showing "-".
                        binding.binding.typeItem.value = (userDetails.name ?: "-")
                        binding.binding.serialItem.value = (userDetails.email ?: "-")
                        binding.binding.validUntilItem.value = (userDetails.mobilePhone ?: "-")
                        binding.binding.issuerItem.value = (userDetails.address ?: "-")
                        binding.binding.statusItem.value = (userDetails.dateOfBirth ?: "-")
                        // Gender becomes a localized string, and a null gender shows "-" like the
                        // other rows.
                        binding.binding.lastUsedItem.value = (when(userDetails.gender){
                            PersonalDetails.Gender.FEMALE -> getString(R.string.profile_gender_female)
                            PersonalDetails.Gender.MALE -> getString(R.string.profile_gender_male)
                            PersonalDetails.Gender.UNSPECIFIED -> getString(R.string.profile_gender_unspecified)
                            null -> "-"
                        })
                    }
                    is ProductDetailsResult.Failure -> {
                        hideLoadingScreen()
                        // getErrorMessage supplies the title and the code, while the body text is
                        // always the fixed unable-to-load string.
                        val errorMessage = getErrorMessage(viewState.error)
                        binding.binding.warningAlert.title = errorMessage.title
                        binding.binding.warningAlert.text = getString(R.string.profile_unable_to_load)
                        binding.binding.warningAlert.errorCode = getString(R.string.common_error_code, errorMessage.errorCode)
                        binding.binding.warningAlert.show()
                        binding.binding.linkButton.show()
                        // Set again on each failure, replacing any earlier listener on the button.
                        binding.binding.linkButton.setOnClickListener(this::onRetryClicked)
                    }
                    is ProductDetailsResult.Loading -> {
                        walletViewModel.handleBackNavigation()
                    }
                    is ProductDetailsResult.Idle -> {
                        // Idle shows the default loading screen over the container; Success and
                        // Failure hide it again.
                        showDefaultLoadingScreen(this, binding.binding.container)
                    }
                }
            }
    }

    private fun onRetryClicked(button: View){
        // The spinner runs until the next state reaches the observer; details are then requested
        // again for the default locale.
        binding.binding.linkButton.startLoading()
        viewModel.retrieveProductDetails(Locale.getDefault())
    }

    private fun onSignOutClicked(button: View){
        walletViewModel.dispatchNavigationEvent(ProfileEvent.DangerZone())
    }


    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model hears of the new view before the base class set-up runs.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        super.onViewCreated(view, savedInstanceState)

        // Must come before the action bar, observers and buttons below, which all read the
        // binding.
        binding.binding = SmartCardDetailsBinding.bind(view)
        getActionbar()?.apply {
            title = getString(R.string.profile_user_details_section_title)
            setEndAction1(DDYActionBarAction(FontIcon("sign-out-regular")) { onSignOutClicked(view) }, null)
            setBackAction {
                walletViewModel.handleBackNavigation()
            }
        }

        observeProductsState()
        observeSmartCard()
        setupButtons()

        // Called last, once the observers above are registered.
        viewModel.onLocaleChanged(Locale.getDefault())
    }
}
