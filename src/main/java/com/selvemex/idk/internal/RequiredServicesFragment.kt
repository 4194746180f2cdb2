/*
 * Shows a product-selection screen with the requester's logo and description and two product
 * lists, in progress and available, built from a CheckRequiredServicesViewModel. The view model
 * takes its payload and purchase flag from fragment arguments "a" and "b". Setting up observers
 * creates two ProductAdapters that share one formatter and one selection handler, then subscribes
 * to the view model's LiveData. Result state drives the error warning, retry button and
 * expired-request dialog; load state drives the loading screen and header; product lists drive the
 * two groups. View states are forwarded as workflow events.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import com.selvemex.idk.R
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginFragment
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginResult
import com.selvemex.idk.workflow.remotelogin.checkrequiredservices.CheckRequiredServicesViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.list.DDYListGroup2
import dialog.MessageDialog

internal class RequiredServicesFragment : RemoteLoginFragment<CheckRequiredServicesViewModel, ListScreenBinding2>() {

    /**
     * Built lazily on first access; requireActivity and requireArguments throw unless the fragment
     * is attached and has arguments, so the view model must not be touched before then.
     */
    override val viewModel: CheckRequiredServicesViewModel by viewModels(
        factoryProducer = ViewModelProviderFactory {
            CheckRequiredServicesViewModel(
                loginService = SelvemexSDK.getInstance().loginService,
                productRepository = RepositoriesInjector.getInstance().authRepository,
                featureFlagStorage = SdkFeatureFlagChecker(SelvemexSDK.getInstance()),
                checkRequiredServicesTextProvider = AuthorizationHtmlFormatter(requireActivity().applicationContext),
                payload = requireArguments().getParcelable<URLLoginPayload>("a"),
                purchaseRequired = requireArguments().getRequiredBoolean("b"),
                authorizationService = SelvemexSDK.getInstance().authorizationService,
                smartCardRepository = RepositoriesInjector.getInstance().profileRepository,
                imageFetcher = ImageFetchedImpl(),
                productLogoFetcher = ImageFetcher(),
                idkLogger = ServicesInjector.lock.getInstance().logger
            )
        }
    )

    /**
     * observeViewModel runs first; the adapters are then created, so that observeViewModel2 can
     * submit product lists to them.
     */
    override fun setUpLifecycleObservers() {
        observeViewModel()
        // Both adapters are only built while a context is present; they share one formatter and
        // one selection handler, so both lists format descriptions and handle clicks in the same
        // way.
        context?.let {
            val descriptionFormatter = ProductDescriptionFormatter(it)
            val selectHandler = RequiredServiceProductSelectHandler(this)
            inProgressProductsAdapter = ProductAdapter(
                UploadStatus.IN_PROGRESS,
                descriptionFormatter
            ).apply {
                onItemClick = selectHandler
            }
            bindingHolder.binding.secondList.adapter = inProgressProductsAdapter

            availableProductsAdapter = ProductAdapter(
                UploadStatus.AVAILABLE,
                descriptionFormatter
            ).apply {
                onItemClick = selectHandler
            }
            bindingHolder.binding.list.adapter = availableProductsAdapter
        }
        observeViewModel2()
    }

    /**
     * Assigned in setUpLifecycleObservers and read by the products observer when it submits lists.
     */
    private lateinit var inProgressProductsAdapter: ProductAdapter
    private lateinit var availableProductsAdapter: ProductAdapter

    private fun observeViewModel2() {
        // distinctUntilChanged drops repeated equal results, so an unchanged error is not redrawn
        // and an unchanged dismissal does not open a second dialog.
        viewModel.resultStateLiveData.distinctUntilChanged().observe(viewLifecycleOwner) {
            when (it) {
                RemoteLoginResult.IdleState -> {
                    bindingHolder.binding.warning.hide()
                    bindingHolder.binding.linkButton.hide()
                }
                is RemoteLoginResult.SDKError -> {
                    hideLoadingScreen()
                    bindingHolder.binding.warning.show()
                    bindingHolder.binding.linkButton.show()

                    // The title and error code come from the error; the body is always the generic
                    // unable-to-load text.
                    val errorMessages = getErrorMessage(it.error)
                    bindingHolder.binding.warning.apply {
                        title = errorMessages.title
                        text = getString(R.string.product_purchase_unable_to_load)
                        errorCode = getString(R.string.common_error_code, errorMessages.errorCode)
                    }
                    // The listener is set again on each error, so only one retry handler is
                    // attached.
                    bindingHolder.binding.linkButton.setOnClickListener { retryLoading() }
                }
                // The dialog's only button refreshes the view model; there is no retry from here.
                RemoteLoginResult.DismissedState -> {
                    MessageDialog(
                        requireContext(),
                        getString(R.string.common_smart_card_error_request_expired_title),
                        FontIcon("history-reverse"),
                        getString(R.string.authenticate_unlock_request_expired_message_no_retry),
                        listOf(
                            MessageDialog.DialogButton(
                                getString(R.string.common_ok),
                                MessageDialog.ButtonStyle.PRIMARY,
                                onClick = { viewModel.refresh() }
                            )
                        )
                    ).show()
                }
            }
        }
        // A null value means details are still loading: the action bar title is cleared with 0 and
        // the loading screen is shown. A non-null value fills the header and then hides the
        // loading screen.
        viewModel.loadState.distinctUntilChanged().observe(viewLifecycleOwner) { storeDetails ->
            if (storeDetails == null) {
                // loading
                setActionbarTitle(0)
                showDefaultLoadingScreen(this, bindingHolder.binding.panel)
            } else {
                setActionbarTitle(R.string.required_services_title)
                // set store details
                setRequesterLogo(
                    requesterLogo = storeDetails.requesterLogo,
                    showBackgroundDivider = storeDetails.isRequesterLogoBackgroundVisible,
                    requesterLogoView = bindingHolder.binding.icon,
                    requesterLogoContainer = bindingHolder.binding.container,
                    requesterLogoBackgroundDivider = bindingHolder.binding.emptyView
                )

                // The title is shown only when descriptionLine1 is non-null; the subtitle below is
                // always shown.
                storeDetails.descriptionLine1?.let { orgName ->
                    bindingHolder.binding.title.show()
                    bindingHolder.binding.title.text = orgName
                } ?: bindingHolder.binding.title.hide()
                bindingHolder.binding.subtitle.show()
                bindingHolder.binding.subtitle.text = storeDetails.descriptionLine2

                hideLoadingScreen()
            }
        }
        // set product lists
        viewModel.products.observe(viewLifecycleOwner) {
            // An empty list hides its group without being submitted, so the adapter keeps its old
            // items while hidden.
            when {
                it.inProgressProducts.isEmpty() -> bindingHolder.binding.bottomGroup.hide()
                else -> {
                    bindingHolder.binding.bottomGroup.show()
                    inProgressProductsAdapter.submitList(it.inProgressProducts)
                }
            }
            when {
                it.availableProducts.isEmpty() -> bindingHolder.binding.topGroup.hide()
                else -> {
                    bindingHolder.binding.topGroup.show()
                    availableProductsAdapter.submitList(it.availableProducts)
                    // The available group gets a title label only when the in-progress group is
                    // also shown. For example, 0 in progress and 3 available gives NONE, while 1
                    // in progress and 3 available gives TITLE.
                    if (it.inProgressProducts.isEmpty()) {
                        bindingHolder.binding.topGroup.labelType = DDYListGroup2.LabelType.NONE
                    } else {
                        bindingHolder.binding.topGroup.labelType = DDYListGroup2.LabelType.TITLE
                    }
                }
            }
        }
        // Every view state emitted is passed unchanged to sendWorkflowEvent.
        viewModel.mutableViewState.observe(viewLifecycleOwner, ::sendWorkflowEvent)
    }

    private fun retryLoading() {
        // The retry carries the current night-mode setting, read from the context at click time.
        viewModel.retryWithState(requireContext().isNightMode())
    }

    // region View binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is stored in bindingHolder before its root is returned; every observer reads
        // views through bindingHolder.binding.
        bindingHolder.binding = RequiredServicesBinder(this).invoke()
        return bindingHolder.binding.root
    }

    // endregion
}
