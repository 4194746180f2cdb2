/*
 * Shows the details of a purchased product, which is passed in the arguments under "product".
 * onCreate reads an image state from the host activity's wallet view model, falling back to
 * Loading, and passes it to setPricing together with the purchase. onViewCreated binds the views
 * and sets the action bar. It then observes pricing and writes each emission into the list items.
 * The host activity has to be a WalletContainerActivity, and onConfirm does nothing here.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.profile.ProfileEvent
import com.selvemex.idk.profile.WalletContainerActivity
import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.idk.profile.service.details.ServiceDetailsViewModel
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.list.BaseListItemView
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.list.DDYListItem
import com.selvemex.uicomponents.sdk.list.DDYListValueItem
import ui.components.DDYActionBarAction

internal class ServiceDetailsFragment : BaseLoadingFragment<ServiceDetailsViewModel>(R.layout.idk_fragment_service_details) {

    private val emptyCallback: () -> Unit = EmptyCallback

    /**
     * Created on first access through viewModel or in onCreate. The same logger goes to the view
     * model and to its breadcrumbs logger, which is tagged with this view model's class name.
     */
    private val viewModelLazy = viewModels<ServiceDetailsViewModel>(
        factoryProducer = ViewModelFactoryProducer {
            val logger = ServicesInjector.lock.getInstance().logger
            ServiceDetailsViewModel(
                PriceFormatter(resources),
                ImageFetcher(),
                logger,
                BreadcrumbsLoggingViewModel(logger, ServiceDetailsViewModel::class.java.name),
            )
        }
    )

    /**
     * Lazy, so the activity is read only when first used in onCreate. A host that is not a
     * WalletContainerActivity throws ClassCastException.
     */
    internal val walletViewModelLazy = lazy {
        (activity as WalletContainerActivity).viewModel
    }

    /**
     * Read once. From API 33 the typed getParcelable is used, and before that the deprecated
     * untyped one. requireArguments throws if no arguments were set, and checkNotNull throws
     * IllegalStateException if "product" is missing.
     */
    private val productPurchaseLazy = lazy {
        val arguments = requireArguments()
        val productPurchase: CombinedProductPurchase? = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable("product", CombinedProductPurchase::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable("product")
        }
        checkNotNull(productPurchase)
    }

    private val bindingHolder = ViewBindingHolder<ValueListBinding>()

    override val onConfirm: () -> Unit
        get() = emptyCallback

    override val viewModel: ServiceDetailsViewModel
        get() = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The state may be null or may hold a different event.
        val event = walletViewModelLazy
            .value
            .state.value
            ?.value
        // Only a PurchasedProductDetails event supplies an image state; a null state or any other
        // event falls back to Loading.
        val imageState = (event as? ProfileEvent.PurchasedProductDetails)?.imageState
            ?: ProductAdapter.ImageState.Loading

        // Called in onCreate, before onViewCreated starts observing pricing.
        viewModelLazy.value.setPricing(
            productPurchase = productPurchaseLazy.value,
            imageState = imageState,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assigned before the pricing observer is registered, because the observer reads
        // bindingHolder.binding.
        bindingHolder.binding = ServiceDetailsBindingFactory(view)()

        // If getActionbar returns null, the title and the close action are both skipped.
        getActionbar()?.run {
            setTitle(getString(R.string.service_details_screen_title))
            // The close action goes back through the wallet view model, which shows the wallet.
            // The second slot is left empty.
            setEndAction1(
                DDYActionBarAction(
                    actionIcon = FontIcon("times-regular"),
                    actionListener = WalletRefreshLambda(this@ServiceDetailsFragment)
                ),
                null
            )
        }

        // Tied to viewLifecycleOwner, so it stops when the view is destroyed and is registered
        // again when the view is recreated. Each emission rewrites all four items.
        viewModelLazy.value.pricing.observe(viewLifecycleOwner) {
            bindingHolder.binding.apply {
                documentNumberItem.apply {
                    label = it.productName
                    value = it.productDescription
                }
                // Sets the item's icon from the pricing's image state, using the small bordered
                // icon size.
                ProductAdapter.ItemViewHolder.ItemBinder.bind(
                    view = documentNumberItem,
                    state = it.productImageState,
                    iconShapedSize = BaseListItemView.IconStyle.BorderedIconStyle.IconSize.SMALL,
                )

                // The company row is hidden when there is no company, but its label is still set
                // either way.
                subtitleItem.visibility = if (it.hasCompany) View.VISIBLE else View.GONE
                subtitleItem.label = it.companyName

                // pricingGroupTitle is a string resource id, resolved here.
                listGroup.label = getString(it.pricingGroupTitle)
                accessCodeItem.apply {
                    label = it.pricingName
                    value = it.pricingDescription
                }
            }
        }
    }

    private class ServiceDetailsBindingFactory(
        private val view: View
    ) : () -> ValueListBinding {
        /**
         * Views are looked up in a fixed order, and missingId always holds the last id tried, so
         * the error names the first absent view. For example, with company_info present and
         * general_info absent, the message names general_info. service_info_group must also exist
         * but is not kept, and a root that is not a ScrollView fails the cast.
         */
        override fun invoke(): ValueListBinding {
            val root = view
            var missingId = R.id.company_info
            val companyInfo: DDYListItem? = ViewBindings.findChildViewById(root, missingId)
            if (companyInfo != null) {
                missingId = R.id.general_info
                val generalInfo: DDYListValueItem? = ViewBindings.findChildViewById(root, missingId)
                if (generalInfo != null) {
                    missingId = R.id.pricing_info
                    val pricingInfo: DDYListValueItem? = ViewBindings.findChildViewById(root, missingId)
                    if (pricingInfo != null) {
                        missingId = R.id.pricing_info_group
                        val groupPricingInfo: DDYListGroup? = ViewBindings.findChildViewById(root, missingId)
                        if (groupPricingInfo != null) {
                            missingId = R.id.products_bottom_logo_image_view
                            // Required by the layout, but not kept in the binding
                            if (ViewBindings.findChildViewById<ImageView>(root, missingId) != null) {
                                missingId = R.id.service_info_group
                                if (ViewBindings.findChildViewById<DDYListGroup>(root, missingId) != null) {
                                    return ValueListBinding(
                                        root as ScrollView,
                                        companyInfo,
                                        generalInfo,
                                        pricingInfo,
                                        groupPricingInfo,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            val missingResourceName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(missingResourceName))
        }
    }

    companion object {
        /**
         * The details screen of [productPurchase], which it reads from its arguments under
         * "product".
         */
        fun newInstance(productPurchase: CombinedProductPurchase) = ServiceDetailsFragment().apply {
            // Uses the same key that productPurchaseLazy reads.
            arguments = Bundle().apply { putParcelable("product", productPurchase) }
        }
    }

    private object EmptyCallback : () -> Unit {
        override fun invoke() {
            // no-op
        }
    }
}
