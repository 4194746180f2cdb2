/*
 * Hosts the wallet screens and turns the view model's navigation events into fragment changes,
 * activity launches and the final result broadcast. A caller gets its Intent from createActivity,
 * which first registers a ProfileBroadcastManager on the profile filter key. onCreate posts the
 * first screen, and NavigationEventHandler acts on every event the view model posts. Danger zone
 * results come back through onActivityResult and become a logout or error event, and back presses
 * and fragment results also go to the view model.
 */
package com.selvemex.idk.profile

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ActivityViewModelStoreProvider2
import com.selvemex.idk.internal.BaseLoadingFragment
import com.selvemex.idk.internal.DefaultViewModelExtrasProvider
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.internal.getRequiredBoolean
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import com.selvemex.idk.profile.products.ProductsFragment
import com.selvemex.idk.profile.products.ProductsFragment2
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.dangerzone.DangerZoneActivity
import com.selvemex.idk.internal.ProfileFragment
import com.selvemex.idk.internal.ServiceDetailsFragment

/**
 * The container where the wallet fragments are hosted.
 */
internal class WalletContainerActivity :
    AppCompatActivity(R.layout.idk_activity_wallet), ValueCallback {
    private val navigator = FragmentNavigation

    /**
     * Built on first access, which is the dispatchLifecycleEvent call in onCreate, by
     * ViewModelFactory.instance.
     */
    internal val viewModel: WalletContainerViewModel by ViewModelLazy(
        WalletContainerViewModel::class,
        ActivityViewModelStoreProvider2(this),
        ViewModelFactoryProvider(ViewModelFactory.instance),
        DefaultViewModelExtrasProvider(this)
    )

    companion object {
        // Request code of the danger zone launch; onActivityResult ignores results carrying any
        // other request code.
        private const val startDangerZone = 700

        // Result code of the danger zone carrying the logged-out flag
        private const val finishedDangerZoneAction = 710
        // Used as a result code of the danger zone. Its data carries a SelvemexIDKError under
        // "a".
        private const val SHOW_ERROR_REQUEST = 720

        /**
         * The receiver is registered before the Intent is returned, so it listens when the caller
         * starts the activity; it reports one result and unregisters.
         */
        fun createActivity(
            context: Context,
            onSuccess: (SelvemexIDKResponse) -> Unit,
            onFailure: (SelvemexIDKError) -> Unit
        ): Intent {
            ProfileBroadcastManager(context, onSuccess, onFailure).register()
            // The Intent carries no extras, so onCreate opens the wallet rather than service
            // registration.
            return Intent(context, WalletContainerActivity::class.java)
        }
    }

    /**
     * The view model accepts only PurchaseState2.PurchaseClosed; any other event type makes it
     * throw.
     */
    override fun onResult(event: Any) {
        // Forward the workflow event to the view model
        viewModel.onWorkflowEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == startDangerZone) {
            when (resultCode) {
                finishedDangerZoneAction -> {
                    // A missing data Intent or extras bundle throws here; true posts Close, which
                    // finishes the activity and sends the empty response, while false changes
                    // nothing.
                    viewModel.setLoggedOut(checkNotNull(data?.extras).getRequiredBoolean("a"))
                }
                SHOW_ERROR_REQUEST -> {
                    val extras = checkNotNull(data?.extras)
                    viewModel.showError(
                        checkNotNull(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // Typed lookup on API 33 and later; checkNotNull throws if no
                                // SelvemexIDKError is stored under "a", otherwise the view model
                                // posts CloseWithException with it.
                                extras.getParcelable("a", SelvemexIDKError::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                extras.getParcelable<SelvemexIDKError>("a")
                            }
                        )
                    )
                }
            }
        }
    }

    /**
     * The back press itself never finishes the activity; the view model posts Wallet, Close, or
     * nothing on the purchase screen.
     */
    override fun onBackPressed() {
        // Let the view model handle the back button click
        viewModel.handleBackNavigation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dispatch the lifecycle events to be logged
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        // NavigationEventHandler runs for each event posted while this activity is at least
        // started; a new observer after recreation is also handed the current value.
        viewModel.state.observe(this, NavigationEventHandler(this))
        // Defaults to false, so without this extra the first screen is the wallet; true opens
        // service registration, both faded in.
        val startState = if (intent.getBooleanExtra("\ud83e\uddd1\ud83c\udffc\u200d", false)) {
            ProfileEvent.RegisterService(WorkflowTransition.FadeTransition)
        } else {
            ProfileEvent.Wallet(WorkflowTransition.FadeTransition)
        }
        // The start screen is posted only while the view model holds no screen, so a recreated
        // activity keeps the screen it showed.
        if (viewModel.navigationState.value == null) viewModel.navigationState.value = OneShotEvent(startState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dispatch the lifecycle events to be logged
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * Every screen except the danger zone and the QR scanner is placed into R.id.wallet_container
     * through here, with the event's transition.
     */
    private fun showWorkflowFragment(
        fragment: BaseLoadingFragment<*>,
        transition: WorkflowTransition
    ) {
        navigator.commitFragment(
            supportFragmentManager,
            OneShotEvent(FragmentWithStep(fragment, transition)), R.id.wallet_container
        )
    }

    /**
     * Observes the navigation event and navigates to the correct fragment when it arrives.
     */
    private class NavigationEventHandler(
        private val receiver: WalletContainerActivity
    ) : (OneShotEvent<ProfileEvent>) -> Unit {
        /**
         * Close and CloseWithException finish the activity and broadcast to the profile filter
         * key, where the ProfileBroadcastManager from createActivity listens.
         */
        override fun invoke(event: OneShotEvent<ProfileEvent>) {
            when (val navigationEvent = event.consume()) {
                is ProfileEvent.Profile -> {
                    receiver.showWorkflowFragment(
                        ProfileFragment(),
                        navigationEvent.navigationAnimation
                    )
                }
                is ProfileEvent.RegisterService -> {
                    // Back from here returns to the wallet, and a closed purchase returns here
                    // unless only one product was purchasable or a purchase completed.
                    receiver.showWorkflowFragment(
                        ProductsFragment2(),
                        navigationEvent.navigationAnimation
                    )
                }
                is ProfileEvent.Wallet -> {
                    // Back from the wallet logs out and closes the profile.
                    receiver.showWorkflowFragment(
                        ProductsFragment(),
                        navigationEvent.navigationAnimation
                    )
                }
                is ProfileEvent.ProductPurchaseEvent -> {
                    receiver.showWorkflowFragment(
                        ProductPurchaseFragment.newInstance(
                            url = null,
                            productPurchase = navigationEvent.productPurchase,
                            tmp = navigationEvent.onlyOneProductPurchasable
                        ),
                        navigationEvent.navigationAnimation
                    )
                }
                is ProfileEvent.DangerZone -> {
                    // Request code 700 routes the danger zone's result to onActivityResult; this
                    // activity stays beneath it.
                    receiver.startActivityForResult(
                        Intent(receiver, DangerZoneActivity::class.java),
                        startDangerZone
                    )
                    // Called right after the start call, as overridePendingTransition requires.
                    receiver.overridePendingTransition(
                        R.anim.idk_enter_from_right,
                        R.anim.idk_exit_to_left
                    )
                }
                is ProfileEvent.Close -> {
                    // Finish and close this activity
                    receiver.finish()
                    // Send the result back to the mobile app
                    IDKBroadcastManager.sendResponse(
                        receiver, "IDK_PROFILE_FILTER_KEY", SelvemexIDKResponse.Empty
                    )
                }
                is ProfileEvent.CloseWithException -> {
                    // Finish and close this activity
                    receiver.finish()
                    // Send the result back to the mobile app
                    IDKBroadcastManager.sendError(
                        receiver,
                        "IDK_PROFILE_FILTER_KEY",
                        navigationEvent.exception
                    )
                }
                is ProfileEvent.ScanQRCode -> {
                    // checkNotNull throws if scanQRCodeFlow returns no Intent; scan failures go to
                    // the event's own failureCallback.
                    val intent = checkNotNull(SelvemexIDK.scanQRCodeFlow(
                        receiver, "",
                        ScanResultHandler(navigationEvent),
                        navigationEvent.failureCallback
                    ))
                    // Assigning flags replaces any flags the returned Intent already had with
                    // NEW_TASK alone.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The scanner starts without a request code, so its outcome reaches this
                    // screen only through the callbacks passed above.
                    receiver.startActivity(intent)
                    receiver.overridePendingTransition(
                        R.anim.idk_enter_from_right,
                        R.anim.idk_exit_to_left
                    )
                }
                is ProfileEvent.PurchasedProductDetails -> {
                    // Back from the details returns to the wallet with a slide from the left.
                    receiver.showWorkflowFragment(
                        ServiceDetailsFragment.newInstance(navigationEvent.productPurchase),
                        navigationEvent.navigationAnimation
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Creates the [WalletContainerViewModel] instance for the view model factory.
     */
    private class ViewModelFactory : () -> WalletContainerViewModel {
        /**
         * Each call builds a new view model with its no-argument constructor, which fetches its
         * services from their getInstance or INSTANCE holders and clears the danger zone cache.
         */
        override fun invoke(): WalletContainerViewModel = WalletContainerViewModel()

        companion object {
            val instance: ViewModelFactory = ViewModelFactory()
        }
    }
}
