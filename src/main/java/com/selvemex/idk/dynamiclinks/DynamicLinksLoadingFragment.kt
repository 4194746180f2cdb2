/*
 * Runs the loading step of the dynamic-link flow: it binds LinksDataHandlerService with the
 * DeepLinkData and StarterPoint taken from the fragment arguments, then waits for a
 * LinksDataBroadcastManager callback. On success it unbinds and passes DynamicLinksResult.Success
 * to the host activity. On failure it unbinds and handleFailure chooses, by error type and starter
 * point, whether to deliver the failure at once, show a dialog first, or do nothing. Every result
 * reaches the activity through deliverResult. The close action in the action bar can end the flow
 * with FlowCancelled.
 */
package com.selvemex.idk.dynamiclinks

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.R
import com.selvemex.idk.actions.LinksDataBroadcastManager
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.idk.actions.LinksDataServiceConnection
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.DynamicLinksCleanupAction
import com.selvemex.idk.internal.DynamicLinksLoadingBindingFactory
import com.selvemex.idk.internal.RootOnlyBinding
import com.selvemex.idk.internal.StarterPoint
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.setupAsContactCustomerService
import com.selvemex.idk.internal.showErrorDialog
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction
import dialog.MessageDialog

internal class DynamicLinksLoadingFragment : Fragment(R.layout.idk_fragment_dynamic_links_loading) {

    /**
     * Filled in onCreateView; the root of the binding it holds is the fragment's view.
     */
    private val binding = ViewBindingHolder<RootOnlyBinding>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The factory is invoked to build the view. Because onCreateView is overridden without
        // calling super, the layout passed to the Fragment constructor is not what this method
        // returns.
        this.binding.binding = DynamicLinksLoadingBindingFactory(inflater)()
        setupActionbar()
        return this.binding.binding.root
    }

    private fun setupActionbar() {
        // When getActionbar returns null, no close action is installed.
        getActionbar()?.setEndAction1(
            DDYActionBarAction(
                actionIcon = FontIcon("times-regular"),
                actionListener = { deliverResult(DynamicLinksResult.Failure(SelvemexIDKError.FlowCancelled)) }
            ),
            null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each call of onViewCreated, including after the view is recreated, binds the service and
        // registers a broadcast manager again.
        startLinksService()
    }

    internal fun startLinksService() {
        // Both arguments are preconditions. The starter point is read under the literal key
        // "starterPointParam" and the link data under EXTRA_DYNAMIC_LINKS_DATA_PARAM. Missing link
        // data throws IllegalStateException.
        val starterPoint = arguments?.getSerializable("starterPointParam") as StarterPoint
        val dynamicLinksData = arguments?.getParcelable<DeepLinkData>(EXTRA_DYNAMIC_LINKS_DATA_PARAM)
            ?: throw IllegalStateException("should contain a DynamicLinksData object")

        // When the fragment has no context, nothing is bound or registered and no result ever
        // arrives.
        context?.run {
            // Assigned only after bindService returns. finalize reads it so that it unbinds the
            // same connection that was bound.
            lateinit var serviceConnection: ServiceConnection

            // Unbinds from the service before handing over the outcome
            fun finalize(callback: () -> Unit) {
                unbindService(serviceConnection)
                callback()
            }

            // onSuccess and onFailure are passed below as function references. Each one unbinds
            // first, then hands the outcome on.
            fun onSuccess(result: HandleUriResult) = finalize {
                deliverResult(DynamicLinksResult.Success(result))
            }

            fun onFailure(error: SelvemexIDKError) = finalize {
                handleFailure(error, starterPoint)
            }

            val broadcastManager = LinksDataBroadcastManager(
                context = this,
                linksData = dynamicLinksData,
                onSuccessCallback = ::onSuccess,
                onFailureCallback = ::onFailure
            )
            // Registered before the bind, so the receiver is already listening when the service is
            // created.
            broadcastManager.register()

            Intent(this, LinksDataHandlerService::class.java).also { intent ->
                intent.putExtra("DYNAMIC_LINKS_DATA", dynamicLinksData)
                intent.putExtra("STARTED_POINT_EXTRA", starterPoint)
                // The connection is built from the values read back out of the intent that was
                // just filled. It therefore holds the same data and starter point that the service
                // gets through the intent's extras.
                val connection = LinksDataServiceConnection(
                    linksData = intent.getParcelableExtra<DeepLinkData>("DYNAMIC_LINKS_DATA")
                        ?: throw IllegalArgumentException("DynamicLinksData should not be null"),
                    starterPoint = intent.getSerializableExtra("STARTED_POINT_EXTRA")
                        as StarterPoint,
                )
                // BIND_AUTO_CREATE creates the service if it is not already running, and keeps it
                // while this binding lasts.
                bindService(
                    intent,
                    connection,
                    Context.BIND_AUTO_CREATE
                )
                serviceConnection = connection
            }
        }
    }

    /**
     * The result is dropped silently when the activity is null or does not implement
     * ValueCallback.
     */
    private fun deliverResult(result: DynamicLinksResult) {
        (activity as? ValueCallback)?.onResult(result)
    }

    private fun handleFailure(error: SelvemexIDKError, starterPoint: StarterPoint) {

        // The outcome depends on both the error and the starter point. For example, InvalidInput
        // from QR_SCANNER shows the QR dialog, while UriNotRecognized from QR_SCANNER is delivered
        // at once. From DEEPLINK_UNPACKED it is the other way round: InvalidInput is delivered at
        // once and UriNotRecognized shows the link dialog.
        when (error) {
            is SelvemexIDKError.InternalFailure -> {
                val sdkError = error.sdkError
                // With an SDK error, the shared error dialog is shown with a cleanup action. Its
                // callback ends the flow with FlowCancelled, not with the original error.
                if (sdkError != null) {
                    showErrorDialog(this, sdkError, DynamicLinksCleanupAction(linkHandler = this)) {
                        deliverResult(DynamicLinksResult.Failure(SelvemexIDKError.FlowCancelled))
                    }
                } else {
                    // With no SDK error, the same starter-point mapping as for InvalidInput
                    // applies.
                    when (starterPoint) {
                        StarterPoint.LINK, StarterPoint.DEEPLINK -> {
                            showInvalidInputDialog(
                                titleRes = R.string.load_dynamic_link_invalid_link_dialog_title,
                                messageRes = R.string.load_dynamic_link_invalid_link_dialog_message,
                                prefixIcon = "link",
                                error = error
                            )
                        }
                        StarterPoint.QR_SCANNER -> {
                            showInvalidInputDialog(
                                titleRes = R.string.load_dynamic_link_invalid_qr_dialog_title,
                                messageRes = R.string.load_dynamic_link_invalid_qr_dialog_message,
                                prefixIcon = "qrcode",
                                error = error
                            )
                        }
                        StarterPoint.DEEPLINK_UNPACKED, StarterPoint.DEEPLINK_UNWRAPPED -> {
                            deliverResult(DynamicLinksResult.Failure(error))
                        }
                        // WEB_VIEW and LETTERS_UPLOAD get no dialog and no result, so the fragment
                        // stays on its loading screen.
                        StarterPoint.WEB_VIEW, StarterPoint.LETTERS_UPLOAD -> Unit
                    }
                }
            }
            is SelvemexIDKError.InvalidInput -> {
                // For a link or deeplink, or for a QR scan, a dialog is shown before the failure
                // is delivered. Unpacked and unwrapped deeplinks skip the dialog.
                when (starterPoint) {
                    StarterPoint.LINK, StarterPoint.DEEPLINK -> {
                        showInvalidInputDialog(
                            titleRes = R.string.load_dynamic_link_invalid_link_dialog_title,
                            messageRes = R.string.load_dynamic_link_invalid_link_dialog_message,
                            prefixIcon = "link",
                            error = error
                        )
                    }
                    StarterPoint.QR_SCANNER -> {
                        showInvalidInputDialog(
                            titleRes = R.string.load_dynamic_link_invalid_qr_dialog_title,
                            messageRes = R.string.load_dynamic_link_invalid_qr_dialog_message,
                            prefixIcon = "qrcode",
                            error = error
                        )
                    }
                    StarterPoint.DEEPLINK_UNPACKED, StarterPoint.DEEPLINK_UNWRAPPED -> {
                        deliverResult(DynamicLinksResult.Failure(error))
                    }
                    StarterPoint.WEB_VIEW, StarterPoint.LETTERS_UPLOAD -> Unit
                }
            }
            is SelvemexIDKError.UriNotRecognized -> {
                // Here only DEEPLINK_UNPACKED shows the invalid-link dialog; the other sources
                // hand the error straight to the activity.
                when (starterPoint) {
                    StarterPoint.DEEPLINK_UNPACKED -> {
                        showInvalidInputDialog(
                            titleRes = R.string.load_dynamic_link_invalid_link_dialog_title,
                            messageRes = R.string.load_dynamic_link_invalid_link_dialog_message,
                            prefixIcon = "link",
                            error = error
                        )
                    }
                    StarterPoint.QR_SCANNER,
                    StarterPoint.LINK,
                    StarterPoint.DEEPLINK,
                    StarterPoint.DEEPLINK_UNWRAPPED -> deliverResult(DynamicLinksResult.Failure(error))
                    StarterPoint.WEB_VIEW, StarterPoint.LETTERS_UPLOAD -> Unit
                }
            }
            is SelvemexIDKError.UriActionNotSupported,
            SelvemexIDKError.FlowCancelled,
            SelvemexIDKError.CameraPermissionDenied,
            SelvemexIDKError.EntityExists,
            SelvemexIDKError.ServiceRegistrationNotSupported,
            is SelvemexIDKError.NotSelvemexNotification,
            is SelvemexIDKError.OperationNotAllowed -> {
                if (error != SelvemexIDKError.UserForgotPin) {
                    deliverResult(DynamicLinksResult.Failure(error))
                }
            }
            else -> {}
        }
    }

    /**
     * Both buttons end the flow with the same Failure(error) that opened the dialog. The buttons
     * list is empty, so only the two custom buttons appear. No dialog is shown when there is no
     * context.
     */
    private fun showInvalidInputDialog(
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        prefixIcon: String,
        error: SelvemexIDKError
    ) {
        context?.run {
            val action = {
                deliverResult(DynamicLinksResult.Failure(error))
            }

            val title = getString(titleRes)
            val icon = FontIcon(prefixIcon)
            MessageDialog(
                context = this,
                title = title,
                icon = icon,
                message = getString(messageRes),
                buttons = emptyList(),
                customButtons = listOf(
                    DDYButtonPrimary(this).also {
                        it.text = getString(R.string.common_ok)
                        it.setOnClickListener { action() }
                    },
                    DDYButtonSecondary(this).also {
                        it.setupAsContactCustomerService(this) { action() }
                    }
                ),
            ).show()
        }
    }

    companion object {
        /**
         * Argument key for the DeepLinkData. The starter point argument is read under a literal
         * key instead.
         */
        private const val EXTRA_DYNAMIC_LINKS_DATA_PARAM = "dynamicLinksDataParam"
    }
}
