/*
 * Hosts a product purchase inside a web view and turns the view model's navigation states into
 * screen changes. newInstance packs the URL, the purchase and an external reference into the
 * arguments bundle, and the view model factory reads them back when the view model is first used.
 * onViewCreated builds the view binding by hand, sets up the actionbar and web view callbacks, and
 * only on a fresh start pushes Refresh and calls onInit before it starts observing. StateObserver
 * renders each state as a loading screen, a page load, a deep-link service start, a retry dialog
 * or an error form. Along the way it switches retryAction between reloading the current page and
 * restarting the whole load.
 */
package com.selvemex.idk.profile.purchase

import android.os.Build
import android.content.ServiceConnection
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.webkit.CookieManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.idk.actions.LinksDataServiceConnection
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BaseLoadingFragment
import com.selvemex.idk.internal.BindingHolder
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.ContactCustomerServiceAction
import com.selvemex.idk.internal.DismissPurchaseDialogAction
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.StarterPoint
import com.selvemex.idk.internal.ProductPurchaseCallbacks
import com.selvemex.idk.internal.ProductPurchaseStarter
import com.selvemex.idk.internal.PurchaseCallbackAction
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.ServiceUnbindAction
import com.selvemex.idk.internal.ServiceUnbindHandler
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.ViewModelFactoryProducer
import com.selvemex.idk.internal.WebViewBinding
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.getErrorMessage
import com.selvemex.idk.internal.hide
import com.selvemex.idk.internal.setupAsContactCustomerService
import com.selvemex.idk.internal.show
import com.selvemex.idk.webview.InterceptableWebView
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.uicomponents.sdk.actionbar.DDYActionbar
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction
import dialog.MessageDialog
import kotlin.jvm.internal.Ref

/**
 * Buy a product in a web view.
 */
internal class ProductPurchaseFragment :
    BaseLoadingFragment<ProductPurchaseViewModel>(R.layout.idk_fragment_in_app_webview) {

    /**
     * The factory runs lazily on first access to viewModel, so arguments must already be set;
     * requireArguments throws an IllegalStateException otherwise.
     */
    override val viewModel: ProductPurchaseViewModel by viewModels(factoryProducer = ViewModelFactoryProducer {
        val url = requireArguments().getString(ARG_WEB_URL)
        val externalReference = requireArguments().getString(EXTERNAL_REFERENCE)
        // Reads the purchase through the checking getter below, so a bundle without the parcel
        // fails here, while the view model is being built.
        val productPurchase = productPurchase
        val productService = SelvemexSDK.getInstance().productService
        val authRepository = RepositoriesInjector.getInstance().authRepository
        val profileRepository = RepositoriesInjector.getInstance().profileRepository
        val cookieManager = CookieManager.getInstance()
        val logger = ServicesInjector.lock.getInstance().logger
        ProductPurchaseViewModel(
            url,
            externalReference,
            productPurchase,
            productService,
            authRepository,
            profileRepository,
            cookieManager,
            logger,
            BreadcrumbsLoggingViewModel(logger, ProductPurchaseViewModel::class.java.name),
        )
    })

    /**
     * Filled in onViewCreated; viewBinding reads the holder on every access, so it is only usable
     * after the binding has been assigned.
     */
    private val bindingHolder = BindingHolder<WebViewBinding>()
    private val viewBinding get() = bindingHolder.binding

    /**
     * Stays null when the host has no actionbar, which turns every ?. call on it into a no-op.
     */
    private var actionbar: DDYActionbar? = null

    /**
     * Kept so onDestroyView can dismiss a retry dialog that is still showing.
     */
    private var retryDialog: MessageDialog? = null

    /**
     * Pivots on the icon's centre (0.5 of its own width and height) and turns a full 360 degrees
     * per cycle.
     */
    private val loadingAnimation = RotateAnimation(
        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
    ).apply {
        // One cycle lasts 1000 ms, easing in and out on each turn.
        duration = 1000
        interpolator = AccelerateDecelerateInterpolator()
    }

    /**
     * A no-op until a Back, SDKError or Dismiss state replaces it.
     */
    internal var retryAction: () -> Unit = {}

    private val productPurchase: CombinedProductPurchase
        get() {
            val args = requireArguments()
            // The class-typed getParcelable overload exists from API 33; older devices use the
            // generic form, and both read the key that newInstance writes.
            val productPurchase = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("✨", CombinedProductPurchase::class.java)
            } else {
                args.getParcelable<CombinedProductPurchase>("✨")
            }
            // Throws an IllegalStateException when the fragment was created without the purchase
            // parcel, for example not through newInstance.
            return checkNotNull(productPurchase)
        }

    override val onConfirm: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // OnCreateView is sent before the base class's setup, and OnDestroyView after its
        // teardown, so the view model's events wrap the view's whole lifetime.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        bindingHolder.binding = ViewBindingFactory(view).invoke()

        // run returns the actionbar itself (the trailing this), so the field holds the configured
        // actionbar or null.
        actionbar = getActionbar()?.run {
            setTitle(getString(R.string.product_purchase_title))
            setBackAction(ProductPurchaseStarter(this@ProductPurchaseFragment))
            this
        }

        viewBinding.webView.attachListener(ProductPurchaseCallbacks(this))

        // A null bundle means first creation. After recreation the view model survives and
        // LiveData hands the last state to the new observer, so the load is not restarted. Refresh
        // is set before observing so the observer starts on it.
        if (savedInstanceState == null) {
            viewModel.apply { navigationEvents.value = ProductPurchaseState.Refresh }.onInit()
        }
        observeViewModelEvents()
    }

    fun observeViewModelEvents() {
        // Tied to viewLifecycleOwner, so rendering stops once the view is destroyed, and a new
        // view gets the latest state when it subscribes again.
        viewModel.navigationEvents.observe(viewLifecycleOwner, StateObserver(this))
        viewModel.purchaseState.observe(viewLifecycleOwner, ::sendWorkflowEvent)
    }

    override fun onDestroyView() {
        // Dismissed before the view goes away so the dialog does not outlive the screen that
        // showed it.
        retryDialog?.dismiss()
        retryDialog = null
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /** Shows the spinning loading icon at the end of the actionbar. */
    private fun showLoadingState() {
        // Set on every show because resetLoadingState drops the count to 0 to stop the spin.
        loadingAnimation.repeatCount = Animation.INFINITE
        actionbar?.setEndAction1(
            action = DDYActionBarAction(
                actionIcon = FontIcon("circle-notch-regular-90"),
                actionListener = {},
            ),
            animation = loadingAnimation,
        )
    }

    /** Replaces the loading icon with the redo action and stops the animation. */
    internal fun resetLoadingState() {
        // Puts the redo icon back in the same end slot that the spinner used.
        actionbar?.setEndAction1(
            action = DDYActionBarAction(
                actionIcon = FontIcon("redo-regular"),
                actionListener = PurchaseCallbackAction(this),
            ),
            animation = null,
        )
        // With a repeat count of 0 the spin stops repeating.
        loadingAnimation.repeatCount = 0
    }

    /**
     * Argument keys live here so that newInstance and the view model factory use the same names.
     */
    companion object FragmentFactory {
        private const val ARG_WEB_URL = "arg_web_url"
        private const val EXTERNAL_REFERENCE = "company external reference"

        /**
         * A null url or externalReference is stored as null and reaches the view model unchanged.
         */
        fun newInstance(
            url: String?,
            productPurchase: CombinedProductPurchase,
            tmp: Boolean = false,
            externalReference: String? = null,
        ): ProductPurchaseFragment = ProductPurchaseFragment()
            .apply {
                arguments = Bundle().apply {
                    putString(ARG_WEB_URL, url)
                    putParcelable("✨", productPurchase)
                    putBoolean("\uD83E\uDD23", tmp)
                    putString(EXTERNAL_REFERENCE, externalReference)
                }
            }
    }

    /**
     * A function object over states, passed straight to observe so that each new navigation state
     * is rendered.
     */
    internal class StateObserver(
        private val fragment: ProductPurchaseFragment,
    ) : (ProductPurchaseState) -> Unit {
        private fun render(state: ProductPurchaseState) {
            // Every state first clears the full-screen loader; Refresh is the only branch that
            // shows it again.
            fragment.hideLoadingScreen()
            when {
                state is ProductPurchaseState.Refresh -> with(fragment) {
                    BaseLoadingFragment.showDefaultLoadingScreen(this, viewBinding.container)
                }
                state is ProductPurchaseState.LoadUrl -> {
                    fragment.viewBinding.webView.loadUrl(state.url)
                }
                state is ProductPurchaseState.OpenDeepLinkOrClose -> {
                    fragment.showLoadingState()
                    // A detached fragment has no context, so the state is dropped after the
                    // spinner has been shown.
                    val context = fragment.context ?: return
                    // Shared with the callbacks so they can unbind the connection later
                    val connectionRef = Ref.ObjectRef<ServiceConnection>()
                    // The ref is handed to the unbind action and handler before element is set, so
                    // they see the connection only once start has returned.
                    connectionRef.element = LinksDataHandlerService.start(
                        context,
                        DeepLinkData.DeepLinkParser.fromUri(state.uri),
                        StarterPoint.WEB_VIEW,
                        ServiceUnbindAction(context, connectionRef, fragment),
                        ServiceUnbindHandler(context, connectionRef, fragment),
                    )
                }
                state is ProductPurchaseState.PageLoading -> {
                    // Hides any error form left from an earlier failure while a new page loads.
                    fragment.viewBinding.formLayout.hide()
                    fragment.showLoadingState()
                }
                state is ProductPurchaseState.Back -> {
                    // After Back the redo action reloads the current page instead of restarting
                    // the purchase flow.
                    fragment.retryAction = ReloadAction(fragment)
                    fragment.resetLoadingState()
                    fragment.hideLoadingScreen()
                }
                state is ProductPurchaseState.Retry -> {
                    val context = fragment.context ?: return
                    // Shared with the button actions so they can dismiss the dialog
                    val dialogRef = Ref.ObjectRef<MessageDialog>()
                    // Retry shows a dialog whose message names the product from the arguments
                    // bundle.
                    val title = fragment.getString(R.string.country_code_does_not_match_dialog_title)
                    val dialog = MessageDialog(
                        /* context = */ context,
                        /* title = */ title,
                        /* iconSpec = */ FontIcon("globe-europe"),
                        /* message = */ fragment.getString(
                            R.string.country_code_does_not_match_dialog_message,
                            fragment.productPurchase.product
                                .name
                        ),
                        /* buttons = */listOf(
                            MessageDialog.DialogButton(
                                label = fragment.getString(R.string.common_ok),
                                style = MessageDialog.ButtonStyle.PRIMARY,
                                onClick = DismissPurchaseDialogAction(dialogRef, fragment),
                            )
                        ),
                        /* extraButtons = */listOf(
                            DDYButtonSecondary(context).apply {
                                setupAsContactCustomerService(
                                    context,
                                    this,
                                    ContactCustomerServiceAction(dialogRef, fragment),
                                )
                            }
                        ),
                    )
                    // The dialog is shown before dialogRef is set, so the button actions read the
                    // ref only when they are clicked.
                    dialog.show()
                    dialogRef.element = dialog
                    // Stored so that onDestroyView can dismiss it.
                    fragment.retryDialog = dialog
                }
                // SDKError is matched by type and Dismiss by equality; both lead to the same error
                // form.
                state is ProductPurchaseState.SDKError
                    || state == ProductPurchaseState.Dismiss -> {
                    fragment.hideLoadingScreen()
                    fragment.resetLoadingState()
                    fragment.viewBinding.formLayout.show()

                    // For Dismiss there is no error object, so null is passed on to
                    // getErrorMessage.
                    val error = (state as? ProductPurchaseState.SDKError)?.error

                    val errorDetails = fragment.getErrorMessage(error)

                    with(fragment.viewBinding.warning) {
                        title = errorDetails.title
                        text = fragment.getString(R.string.product_purchase_unable_to_load)
                        // Fills the common error-code template with the code that getErrorMessage
                        // derived.
                        errorCode = fragment.getString(R.string.common_error_code,
                            errorDetails.errorCode)
                    }

                    // The retry link repeats the start-up sequence: it hides the form, sets
                    // Refresh and calls onInit again.
                    fragment.viewBinding.linkButton.setOnClickListener {
                        fragment.viewBinding.formLayout.hide()
                        fragment.viewModel.apply { navigationEvents.value = ProductPurchaseState.Refresh }.onInit()
                    }
                    // From now on the redo action restarts the whole load instead of reloading the
                    // page.
                    fragment.retryAction = RetryLoadAction(fragment)
                }
            }
        }

        /**
         * Forwards each observed state to render.
         */
        override fun invoke(state: ProductPurchaseState) {
            render(state)
        }

        /**
         * Restarts loading from scratch: it hides the error form, pushes Refresh and runs onInit,
         * just like the retry link.
         */
        private class RetryLoadAction(private val fragment: ProductPurchaseFragment) : () -> Unit {
            override fun invoke() {
                fragment.viewBinding.formLayout.hide()
                fragment.viewModel.apply { navigationEvents.value = ProductPurchaseState.Refresh }.onInit()
            }
        }

        /**
         * Reloads whatever page the web view currently shows, leaving view model state untouched.
         */
        private class ReloadAction(private val fragment: ProductPurchaseFragment) : () -> Unit {
            override fun invoke() {
                fragment.viewBinding.webView.reload()
            }
        }
    }

    /**
     * Builds the WebViewBinding by looking up each child view by ID. Each lookup throws a
     * NullPointerException naming the missing resource, so a layout mismatch fails while the view
     * is being created.
     */
    private class ViewBindingFactory(private val view: View) : () -> WebViewBinding {
        override fun invoke(): WebViewBinding {
            val alertContainerId = R.id.product_purchase_alert_container
            val alertContainer = ViewBindings.findChildViewById<LinearLayout>(view, alertContainerId)
                ?: throw missingViewException(alertContainerId)

            val loadingFailedAlertId = R.id.product_purchase_loading_failed_alert
            val loadingFailedAlert = ViewBindings.findChildViewById<DDYWarningAlert>(view, loadingFailedAlertId)
                ?: throw missingViewException(loadingFailedAlertId)

            val retryButtonId = R.id.product_purchase_loading_retry_button
            val retryButton = ViewBindings.findChildViewById<DDYTextLinkButtonS>(view, retryButtonId)
                ?: throw missingViewException(retryButtonId)

            // The layout root must be a FrameLayout; any other root throws a ClassCastException
            // here.
            val rootView = view as FrameLayout
            val webViewId = R.id.webView
            val webView = ViewBindings.findChildViewById<InterceptableWebView>(view, webViewId)
                ?: throw missingViewException(webViewId)

            // The same root view fills both the rootView and rootContainer slots.
            return WebViewBinding(
                /* rootView = */rootView,
                /* productPurchaseAlertContainer = */alertContainer,
                /* productPurchaseLoadingFailedAlert = */loadingFailedAlert,
                /* productPurchaseLoadingRetryButton = */retryButton,
                /* rootContainer = */rootView,
                /* webView = */webView,
            )
        }

        /**
         * getResourceName turns the ID into its package:type/name form so the message shows which
         * view is missing.
         */
        private fun missingViewException(id: Int): NullPointerException =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
