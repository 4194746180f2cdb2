/*
 * Hosts the main navigation graph and bottom bar, and receives the results of the QR scanning
 * flow. onCreate inflates the binding through ViewBindingHolder, finds the NavController and
 * registers listeners that keep the bar and the current destination in step. The current
 * destination id is saved and restored when the activity is recreated. Depending on its type, a QR
 * failure sends the user to authenticators, opens the link in another activity, shows a dialog or
 * restarts the paused scanner. Lifecycle events go to MainViewModel alongside the matching
 * framework callbacks.
 */
package com.selvemex.view

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import base.BaseActivity
import com.selvemex.R
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.qrflow.DDYQRFlowCallback
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.view.anotherapp.OpenAnotherAppActivity
import com.selvemex.view.menu.ScanQRFragment
import dialog.MessageDialog
import layouts.ActivityMainBinding
import navbar.NavigationBarListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import support.requestInAppReview
import app.ui.DestinationListener
import app.ui.InitAction
import app.ui.NavigateIfChanged
import app.ui.NavigateToAuthenticators
import com.selvemex.idk.internal.ViewBindingHolder

class MainActivity : BaseActivity(), DDYQRFlowCallback {

    internal val navigationListeners = ViewBindingHolder<ActivityMainBinding>()

    internal lateinit var navController: NavController

    private val viewModel: MainViewModel by viewModel()

    /**
     * Reads the binding, so it can only be called after onCreate has run initBinding. It throws
     * IllegalStateException when the bottom menu view does not implement NavigationBarListener.
     */
    fun getNavigationBar() =
        navigationListeners.binding.mainNavigationBottomMenu as? NavigationBarListener
            ?: throw IllegalStateException("Bottom menu should extend NavigationBarListener")

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sent before super.onCreate, so the view model sees creation before any fragment is
        // restored.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onCreate(savedInstanceState)
        setContentView(navigationListeners.initBinding { ActivityMainBinding.inflate(layoutInflater) }.root)
        val typedValue = TypedValue()
        // Pixel height of the theme's actionBarSize, or 0 if the theme does not resolve it; passed
        // on to DestinationListener.
        val actionBarHeight =
            if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) TypedValue.complexToDimensionPixelSize(
                typedValue.data,
                resources.displayMetrics
            ) else 0

        // Must follow setContentView, since the nav host view has to be in the hierarchy.
        navController = findNavController(R.id.navigation_controller_fragment)
        getNavigationBar().addOnNavigationItemsInitializedListener(NavigateIfChanged(this))

        navController.addOnDestinationChangedListener(DestinationListener(this, actionBarHeight))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val currentDestination = navController.currentDestination
        if (currentDestination != null) {
            // Only the destination id is stored, not the back stack below it.
            outState.putInt(KEY_CURRENT_DESTINATION, currentDestination.id)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // -1 means nothing was saved. If the saved id, say moreFragment, differs from the
        // destination the graph shows after recreation, navigation to it is deferred through
        // runWhenReady.
        val destinationId = savedInstanceState.getInt(KEY_CURRENT_DESTINATION, -1)
        if (destinationId != -1) {
            val currentDestination = navController.currentDestination
            if (currentDestination == null || destinationId != currentDestination.id) {
                runWhenReady { navController.navigate(destinationId) }
            }
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onBackPressed() {
        val currentDestination = navController.currentDestination
        // Only these three ids are treated as top level; every other destination falls through to
        // the default back handling.
        if (currentDestination != null && (
                    currentDestination.id == R.id.authenticatorsFragment ||
                            currentDestination.id == R.id.scanQRFragment ||
                            currentDestination.id == R.id.moreFragment)
        ) {
            // top-level destinations move the task to the background instead of closing it
            moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Both click handlers forward the clicked view to the same onItemClick.
     */
    fun onNavigationRegularMenuItemClick(view: View) = getNavigationBar().onItemClick(view)

    fun onNavigationQrCodeMenuItemClick(view: View) = getNavigationBar().onItemClick(view)

    // region QR

    fun resumeScanQrFragment() {
        // The !! throws if the layout has no nav host fragment with this id.
        val navigationControllerFragment: Fragment =
            supportFragmentManager.findFragmentById(R.id.navigation_controller_fragment)!!
        // The primary navigation fragment of the nav host's child manager is the destination
        // currently shown.
        val primaryNavigationFragment: Any? =
            navigationControllerFragment.childFragmentManager.primaryNavigationFragment

        if (primaryNavigationFragment != null && primaryNavigationFragment is ScanQRFragment) {
            // A scanner that is not resumed only gets resumePending set. Otherwise analysis
            // restarts at once, and scannerLazy.value creates the scanner first if needed.
            if (!primaryNavigationFragment.isResumed) {
                primaryNavigationFragment.resumePending = true
            } else {
                primaryNavigationFragment.scannerLazy.value.resumeQRCodeAnalyzes()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Restarts scanning when OpenAnotherAppActivity returns, whatever its resultCode.
        if (requestCode == OPEN_ANOTHER_APP) {
            resumeScanQrFragment()
        }
    }

    override fun onQRFailure(exception: SelvemexIDKError) {
        // Singleton errors are compared with ==, subclasses are checked with is.
        if (exception == SelvemexIDKError.EntityExists || exception is SelvemexIDKError.CameraPermissionDenied) {
            runWhenReady(NavigateToAuthenticators(this))
        } else if (exception is SelvemexIDKError.UriNotRecognized) {
            val uri = exception.uri
            if (uri.startsWith("http", ignoreCase = false)) {
                val openAnotherAppIntent = Intent(this, OpenAnotherAppActivity::class.java)
                openAnotherAppIntent.putExtra("uri", uri)
                // Started with OPEN_ANOTHER_APP, so onActivityResult restarts the scanner when the
                // activity returns.
                startActivityForResult(
                    openAnotherAppIntent,
                    OPEN_ANOTHER_APP,
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.idk_enter_from_bottom,
                        R.anim.idk_stay
                    ).toBundle()
                )
            } else {
                MessageDialog(
                    context = this,
                    title = getString(R.string.scan_qr_not_supported_title),
                    icon = FontIcon("qrcode"),
                    message = getString(R.string.scan_qr_not_supported_message),
                    buttons = listOf(
                        MessageDialog.DialogButton(
                            label = getString(R.string.common_ok),
                            style = MessageDialog.ButtonStyle.PRIMARY,
                            onClick = InitAction(this)
                        )
                    )
                ).show()
            }
        } else if (exception is SelvemexIDKError.UriActionNotSupported ||
            exception is SelvemexIDKError.InternalFailure ||
            exception == SelvemexIDKError.FlowCancelled
        ) {
            // These errors keep the user on the scanner and restart analysis; error types not
            // listed in any branch lead to no action.
            resumeScanQrFragment()
        } else if (exception is SelvemexIDKError.InvalidInput ||
            exception is SelvemexIDKError.NotSelvemexNotification ||
            exception is SelvemexIDKError.OperationNotAllowed ||
            exception == SelvemexIDKError.ServiceRegistrationNotSupported
        ) {
            // do not handle it during QR scan
        } else if(exception == SelvemexIDKError.UserForgotPin) {
            // not handled here
        }
    }

    /**
     * Navigation to authenticators waits until requestInAppReview invokes onResolvedAction.
     */
    override fun onQRSuccess(response: HandleUriResult) {
        requestInAppReview(
            this@MainActivity,
            response,
            onResolvedAction = { runWhenReady(NavigateToAuthenticators(this)) }
        )
    }

    // endregion

    override fun onResume() {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnResume)
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent after super.onDestroy, the reverse of the order used in onCreate and onResume.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    internal companion object {
        const val KEY_CURRENT_DESTINATION = "current_destination"
        /**
         * Request code checked in onActivityResult to detect the return from
         * OpenAnotherAppActivity.
         */
        const val OPEN_ANOTHER_APP = 3000
    }
}
