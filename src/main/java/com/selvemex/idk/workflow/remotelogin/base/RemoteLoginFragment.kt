/*
 * Turns view model state into navigation for remote login screens: Initial or Cancelled opens the
 * authenticate workflow, Completed opens reauthentication, and a true close flag finishes the host
 * activity. onViewCreated dispatches OnCreateView, registers the observers and then calls
 * retryWithState, so each new view restarts the flow from Pending. The action bar has two actions.
 * The switch-user action clears the card selection and sets Cancelled. The close action shows the
 * confirm dialog, and confirming it calls refresh. If the close flag turns true while no activity
 * is attached, finishPending makes onAttach finish the activity later.
 */
package com.selvemex.idk.workflow.remotelogin.base

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.lifecycle.distinctUntilChanged
import androidx.viewbinding.ViewBinding
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BaseLoadingFragment
import com.selvemex.idk.internal.RemoteLoginErrorHandler
import com.selvemex.idk.internal.RemoteLoginErrorHandler2
import com.selvemex.idk.internal.RemoteLoginResponseHandler
import com.selvemex.idk.internal.RemoteLoginResponseHandler2
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.isNightMode
import com.selvemex.idk.reauthenticate.ReauthenticateActivity
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.authenticate.AuthenticateWorkflowActivity
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

internal abstract class RemoteLoginFragment<VM : BaseRemoteLoginViewModel, VB : ViewBinding> : BaseLoadingFragment<VM>(0) {

    protected var finishPending = false
    protected val bindingHolder = ViewBindingHolder<VB>()
    val refreshAction: () -> Unit = { viewModel.refresh() }

    override val onConfirm: () -> Unit
        get() = refreshAction

    companion object {
        internal const val defaultRequestCode = 0

        /**
         * Starts the authenticate workflow with no card and passes success and failure handlers
         * built from this fragment. Does nothing if the fragment has no context. The launch uses
         * the slide-to-bottom animations, while the workflow itself is told to close with
         * slide-from-bottom.
         */
        fun openAuthenticateWorkflow(fragment: RemoteLoginFragment<*, *>) {
            fragment.context?.let { context ->
                AuthenticateWorkflowActivity.createIntent(
                    context = context,
                    card = null,
                    closingAnimation = WorkflowTransition.SlideFromBottomTransition,
                    onSuccess = RemoteLoginResponseHandler2(fragment, context),
                    onFailure = RemoteLoginErrorHandler2(fragment)
                )
                    .run {
                        val workflowTransition = WorkflowTransition.SlideToBottomTransition

                        val options = ActivityOptions.makeCustomAnimation(
                            context,
                            workflowTransition.enterAnim,
                            workflowTransition.exitAnim
                        )

                        fragment.startActivity(this, options.toBundle())
                    }
            }
        }

        /**
         * Registers the reauthenticate handlers through createActivity before starting
         * ReauthenticateActivity with a plain intent and the same slide-to-bottom animations.
         * Skipped when there is no context.
         */
        fun openReauthenticate(fragment: RemoteLoginFragment<*, *>) {
            fragment.context?.let { context ->
                ReauthenticateActivity.createActivity(
                    context,
                    RemoteLoginResponseHandler(fragment, context),
                    RemoteLoginErrorHandler(fragment)
                )
                    .register()

                Intent(context, ReauthenticateActivity::class.java)
                    .run {
                        val workflowTransition = WorkflowTransition.SlideToBottomTransition

                        val options = ActivityOptions.makeCustomAnimation(
                            context,
                            workflowTransition.enterAnim,
                            workflowTransition.exitAnim
                        )

                        fragment.startActivity(this, options.toBundle())
                    }
            }
        }
    }

    /**
     * Returns null when there is no action bar. A resId of 0 gives an empty title instead of a
     * resource lookup.
     */
    fun setActionbarTitle(@StringRes resId: Int): Unit? = getActionbar()?.run {
        val title = when (resId) {
            0 -> ""
            else -> getString(resId)
        }

        setTitle(title)
        setEndAction1(DDYActionBarAction(FontIcon("user-switch")) {
            viewModel.run {
                // Ignored once the flow is closing, so a closing flow does not reopen the
                // authenticate workflow through the Cancelled state.
                if (!closeFlow.value!!) {
                    smartCardRepository.clearSelection()
                    viewState.value = RemoteLoginState.Cancelled
                }
            }
        }, null)
        setEndAction2(DDYActionBarAction(FontIcon("times-regular")) { showDefaultConfirmDialog() })
        Unit
    }

    /**
     * Example: a null logo hides both the container and the divider. A logo with
     * showBackgroundDivider false shows the container only, with no background color and no extra
     * padding. In night mode with the divider, the same padding dimension is applied to both top
     * and bottom.
     */
    fun setRequesterLogo(
        requesterLogo: Bitmap?,
        showBackgroundDivider: Boolean,
        requesterLogoView: ImageView,
        requesterLogoContainer: FrameLayout,
        requesterLogoBackgroundDivider: View
    ) {
        requesterLogoContainer.visibility = if (requesterLogo != null) View.VISIBLE else View.GONE
        requesterLogoBackgroundDivider.visibility = if (showBackgroundDivider && requesterLogo != null) View.VISIBLE else View.GONE

        requesterLogo?.let {
            requesterLogoView.setImageBitmap(it)
            if (showBackgroundDivider) {
                requesterLogoContainer.setBackgroundResource(R.color.idk_ddyRequesterLogoBackgroundColor)
                if (requireContext().isNightMode()) {
                    resources.getDimensionPixelSize(R.dimen.idk_remote_login_container_bottom_padding).let {
                        requesterLogoContainer.setPadding(0, it, 0, it)
                    }
                }
            }
        }
    }

    open fun setUpLifecycleObservers() {
        observeViewModel()
    }

    fun observeViewModel() {
        viewModel
                .run {
                    viewStateLiveData
                            .distinctUntilChanged()
                            .observe(viewLifecycleOwner) {
                                when (it) {
                                    RemoteLoginState.Pending -> {
                                        // Nothing to do while pending.
                                    }
                                    RemoteLoginState.Initial,
                                    RemoteLoginState.Cancelled -> {
                                        openAuthenticateWorkflow(this@RemoteLoginFragment)
                                    }
                                    RemoteLoginState.Completed -> {
                                        openReauthenticate(this@RemoteLoginFragment)
                                    }
                                }
                            }

                    closeFlow.observe(viewLifecycleOwner) { closeFlow ->
                        if (closeFlow)
                            // finish() returns Unit, so the elvis branch runs only when activity
                            // is null.
                            activity?.run { finish() }
                                ?: run { finishPending = true }
                    }
                }
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)

        // Handles a close signal that arrived while the fragment was detached.
        if (finishPending)
            requireActivity().finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        super.onViewCreated(view, savedInstanceState)

        setUpLifecycleObservers()

        // Night mode is passed as the success argument. The observers are already registered here,
        // so any state that onRetry sets leads to navigation.
        viewModel.retryWithState(requireContext().isNightMode())
    }
}
