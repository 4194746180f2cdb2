/*
 * Wallet screen that makes one ProductsAdapter and RecyclerView for each entry of sections.
 * Subclasses choose which lists are filled by overriding sections, as ProductsFragment2 does with
 * AVAILABLE only. viewState controls the loading overlay, the empty text and the error alert, and
 * sends NotLoggedIn to the host's back handling. viewStateEvents passes each adapter its section's
 * products and hides the title of an empty section. Loading starts with loadProducts once the
 * observers are attached, and taps on products go to the host's productListener.
 */
package com.selvemex.idk.profile.products

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BaseLoadingFragment
import com.selvemex.idk.internal.ProductDescriptionFormatter
import com.selvemex.idk.internal.ProductsViewModelFactory
import com.selvemex.idk.internal.UploadStatus
import com.selvemex.idk.internal.ViewModelFactoryProducer
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.getErrorMessage
import com.selvemex.idk.internal.hide
import com.selvemex.idk.internal.show
import com.selvemex.idk.profile.ProfileEvent
import com.selvemex.idk.profile.WalletContainerActivity
import com.selvemex.idk.profile.WalletContainerViewModel
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

/**
 * The wallet: the services in progress, the purchased services and those on offer, as the
 * [ProductsViewModel] loads them from the server. Tapping an offered or pending service opens its
 * purchase, a purchased one its details; the action bar opens the profile and the QR scanner.
 */
internal open class ProductsFragment : BaseLoadingFragment<ProductsViewModel>(R.layout.idk_fragment_products) {

    /**
     * The view model is scoped to this fragment and built by ProductsViewModelFactory.
     */
    override val viewModel by viewModels<ProductsViewModel>(
        factoryProducer = ViewModelFactoryProducer(ProductsViewModelFactory)
    )

    /**
     * The host's view model, which turns a tapped product into the next screen.
     */
    internal val walletViewModel: WalletContainerViewModel by lazy {
        (activity as WalletContainerActivity).viewModel
    }

    /**
     * Confirm does the same as the action bar's back action.
     */
    override val onConfirm: () -> Unit = { walletViewModel.handleBackNavigation() }

    /**
     * The sections this screen lists, in display order.
     */
    protected open val sections: List<UploadStatus> =
        listOf(UploadStatus.IN_PROGRESS, UploadStatus.COMPLETED, UploadStatus.AVAILABLE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Here the lifecycle event goes out before super.onViewCreated, not after it.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        val formatter = ProductDescriptionFormatter(requireContext())
        // Only sections listed here get an adapter; the lists of other sections stay empty. With
        // ProductsFragment2's single AVAILABLE entry, only products_available_list is bound.
        val adapters = sections.associateWith { section ->
            ProductsAdapter(walletViewModel.productListener, section, formatter).also { adapter ->
                view.requireViewById<RecyclerView>(listId(section)).apply {
                    layoutManager = LinearLayoutManager(context)
                    this.adapter = adapter
                }
            }
        }
        setupActionbar()

        val loadingContainer = view.requireViewById<FrameLayout>(R.id.products_loading_container)
        val alert = view.requireViewById<DDYWarningAlert>(R.id.products_loading_failed_alert)
        val emptyText = view.requireViewById<TextView>(R.id.products_empty_text)
        // Each check depends only on the new state: the overlay shows only for Loading, the empty
        // text only for Empty, and the alert only for Error.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            if (state == ViewState.Loading) {
                showDefaultLoadingScreen(this, loadingContainer)
            } else {
                hideLoadingScreen()
            }
            if (state == ViewState.Empty) emptyText.show() else emptyText.hide()
            when (state) {
                is ViewState.Error -> {
                    // The title and error code come from the mapped error, while the alert's body
                    // is always the generic "unable to load" text.
                    val errorMessage = getErrorMessage(state.error)
                    alert.title = errorMessage.title
                    alert.text = getString(R.string.wallet_products_unable_to_load)
                    alert.errorCode = getString(R.string.common_error_code, errorMessage.errorCode)
                    alert.show()
                }
                // The session has ended: back logs out and closes the wallet.
                ViewState.NotLoggedIn -> walletViewModel.handleBackNavigation()
                else -> alert.hide()
            }
        }
        // Every adapter gets its list on each update, including an empty one, so a section that
        // empties is cleared.
        viewModel.viewStateEvents.observe(viewLifecycleOwner) { productsViewState ->
            adapters.forEach { (section, adapter) ->
                val items = when (section) {
                    UploadStatus.IN_PROGRESS -> productsViewState.inProgressProducts
                    UploadStatus.COMPLETED -> productsViewState.completedProducts
                    UploadStatus.AVAILABLE -> productsViewState.availableProducts
                }
                adapter.submitList(items)
                val title = view.requireViewById<TextView>(titleId(section))
                // An empty section hides only its title; its RecyclerView stays in place with no
                // rows.
                if (items.isEmpty()) title.hide() else title.show()
            }
        }

        // Called after the observers are registered, so the first states it posts are shown.
        viewModel.loadProducts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * Open so that ProductsFragment2 can replace the whole bar, including the profile and QR
     * actions.
     */
    protected open fun setupActionbar() {
        getActionbar()?.apply {
            title = getString(R.string.wallet_title)
            setBackAction { walletViewModel.handleBackNavigation() }
            // The profile action dispatches a navigation event; its second argument is passed as
            // null.
            setEndAction1(DDYActionBarAction(FontIcon("id-card")) {
                walletViewModel.dispatchNavigationEvent(ProfileEvent.Profile())
            }, null)
            setEndAction2(DDYActionBarAction(FontIcon("qrcode")) { walletViewModel.scanQRCode() })
        }
    }

    /**
     * listId and titleId are exhaustive over UploadStatus, so a new status needs ids here and a
     * branch in the viewStateEvents observer.
     */
    private fun listId(section: UploadStatus) = when (section) {
        UploadStatus.IN_PROGRESS -> R.id.products_in_progress_list
        UploadStatus.COMPLETED -> R.id.products_completed_list
        UploadStatus.AVAILABLE -> R.id.products_available_list
    }

    private fun titleId(section: UploadStatus) = when (section) {
        UploadStatus.IN_PROGRESS -> R.id.products_in_progress_title
        UploadStatus.COMPLETED -> R.id.products_completed_title
        UploadStatus.AVAILABLE -> R.id.products_available_title
    }
}
