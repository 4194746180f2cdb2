/*
 * Shows one invitation's details and lets the user accept it, close it or switch user. The payload
 * stored by newInstance becomes an InvitationDetailsViewModel backed by an
 * InvitationDetailsFetcher. observeViewModel then binds the view model's observable streams to the
 * layout: the loading overlay, the icon and texts, the error dialog, the button spinner and
 * one-shot action events. User input returns through onAcceptClicked, the action bar actions and
 * the dialog buttons, and the outcomes leave the screen as workflow events or an authentication
 * activity. The binding is set in onCreateView before onViewCreated calls observeViewModel,
 * because the observers write into it.
 */
package com.selvemex.idk.workflow.invitation.details

import ui.components.DDYActionBarAction
import android.app.ActivityOptions
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.R
import com.selvemex.idk.internal.ActionSheetBinding
import com.selvemex.idk.internal.BaseBooleanCheckFragment
import com.selvemex.idk.internal.DetailsResponseHandler
import com.selvemex.idk.internal.InvitationDetailsAction
import com.selvemex.idk.internal.InvitationDetailsAction2
import com.selvemex.idk.internal.InvitationDetailsRunner
import com.selvemex.idk.internal.InvitationDetailsErrorHandler
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.showErrorDialog
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.authenticate.AuthenticateWorkflowActivity
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.InvitationPayload
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.list.DDYIconView
import dialog.MessageDialog
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

internal class InvitationDetailsFragment : BaseBooleanCheckFragment<InvitationDetailsViewModel>(0) {

    /**
     * Assigned in onCreateView, so nothing may read binding.binding before the view exists.
     */
    private val binding = ViewBindingHolder<ActionSheetBinding>()

    /**
     * The factory runs only when the view model is first created, so the payload is read from the
     * arguments once per view model, not on every view recreation.
     */
    private val viewModelLazy by viewModels<InvitationDetailsViewModel>(
        factoryProducer = ViewModelProviderFactory {
            // Throws if the fragment was built without arguments, as happens when newInstance is
            // bypassed.
            val arguments = requireArguments()
            // A missing or wrong-typed payload fails fast with IllegalStateException instead of
            // creating a view model with no invitation.
            val invitationPayload = checkNotNull(
                if (Build.VERSION.SDK_INT >= 33) {
                    arguments.getParcelable("arg_invitation_payload", InvitationPayload::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    arguments.getParcelable<InvitationPayload>("arg_invitation_payload")
                }
            )
            InvitationDetailsViewModel(
                InvitationDetailsFetcher(invitationPayload, SelvemexSDK.getInstance().productService, SelvemexSDK.getInstance())
            )
        }
    )

    /**
     * Hands the lazily created instance to the base class, which is typed on this view model.
     */
    override val viewModel: InvitationDetailsViewModel
        get() = viewModelLazy

    /**
     * Closing and declining both end the workflow with the Declined event; the getter builds a new
     * lambda on each read.
     */
    override val onConfirm: () -> Unit
        get() = { sendWorkflowEvent(CheckEntry.Declined) }

    /**
     * Back press closes the workflow and reports the event as handled.
     */
    override val condition: () -> Boolean
        get() = { onConfirm() ; true }

    /**
     * Every observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed and
     * are delivered again to a recreated view.
     */
    private fun observeViewModel() {
        viewModel.notLoggedInEventView.observe(viewLifecycleOwner) { startLogin ->
            if (startLogin.consume() != null) {
                launchAuthenticate()
            }
        }

        // The value is compared to true and false explicitly, so a null value leaves the loading
        // screen unchanged.
        viewModel.loadingView.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading == true) {
                showDefaultLoadingScreen(this, binding.binding.footer)
            } else if (isLoading == false) {
                hideLoadingScreen()
            }
        }

        viewModel.detailsView.observe(viewLifecycleOwner) { details ->

            val bitmap = details.bitmap
            // Without a bitmap, a font icon stands in with no border; with one, the image is boxed
            // and bordered.
            if (bitmap == null) {
                binding.binding.closeIcon.apply {
                    // Converts 60dp to pixels: at density 2.0 this gives 120, at 2.625 it gives
                    // 157.5, which rounds to 158.
                    val iconSize = (resources.displayMetrics.density * 60f).roundToInt()
                    icon = DDYIconView.FontIcon("squares", textSize = iconSize, foregroundColor = ContextCompat.getColor(requireContext(), R.color.ddyTextActionColor))
                    iconStyle = DDYIconView.Boxed(0f)
                    borderEnabled = false
                }
            } else {
                binding.binding.closeIcon.apply {
                    icon = DDYIconView.DrawableIcon(BitmapDrawable(resources, bitmap))
                    // The box argument is 14dp in pixels, for example 42f at density 3.
                    iconStyle = DDYIconView.Boxed(resources.displayMetrics.density * 14f)
                    borderWidth = resources.getDimensionPixelSize(R.dimen.ddyBorderWidth)
                    borderColor = ContextCompat.getColor(requireContext(), R.color.ddySeparatorColor)
                    borderEnabled = true
                }
            }

            binding.binding.apply {
                messageText.text = details.title
                // The admin name, company name and title fill the string's placeholders in that
                // order.
                titleText.text = getString(R.string.invitation_info_text, details.companyAdminName, details.companyName, details.title)
            }
        }

        viewModel.errorEventView.observe(viewLifecycleOwner) {
            val throwable = it.consume()
            // The dialog appears only when consume() returns a throwable; retry reloads the
            // details and close declines.
            if (throwable != null) {
                showErrorDialog(this, throwable, ErrorRetryAction(this), CloseAction(this))
            }
        }

        viewModel.completedView.observe(viewLifecycleOwner) { isLoading ->
            binding.binding.confirmButton.apply {
                // While the accept request runs, the button shows a spinner and ignores taps and
                // long presses, so the invitation cannot be accepted twice at once.
                if (isLoading) {
                    startLoading()
                } else {
                    stopLoading()
                }
                isClickable = !isLoading
                isLongClickable = !isLoading
            }
        }

        // Each event is consumed once. A null or unmatched content falls through to the empty else
        // branch. StartInvitation goes straight to the web view, while ContinueInvitation first
        // asks the user through a dialog.
        viewModel.actionEventView.observe(viewLifecycleOwner) { event ->
            when (val content = event.consume()) {
                is InvitationDetailsViewModel.Event.ContinueInvitation -> showContinueRegistrationDialog(content)
                is InvitationDetailsViewModel.Event.InvitationCountryCodeNotAllowed -> showCountryMismatchDialog(content)
                is InvitationDetailsViewModel.Event.InvitationCompleted ->
                    showInfoDialog(title = getString(R.string.invitation_registration_completed_dialog_title), icon = "circle-check", message = getString(
                        R.string.invitation_registration_completed_dialog_message, content.productPurchase.product.name))
                is InvitationDetailsViewModel.Event.InvitationRejected ->
                    showInfoDialog(title = getString(R.string.invitation_registration_rejected_dialog_title), icon = "circle-times", message = getString(
                        R.string.invitation_registration_rejected_dialog_message, content.productPurchase.product.name))
                is InvitationDetailsViewModel.Event.InvitationCancelled ->
                    showInfoDialog(title = getString(R.string.invitation_registration_cancelled_dialog_title), icon = "circle-times", message = getString(
                        R.string.invitation_registration_cancelled_dialog_message, content.productPurchase.product.name))
                is InvitationDetailsViewModel.Event.StartInvitation -> sendWorkflowEvent(CheckEntry.GoToInvitationWebView(content.webURL, content.productPurchase))
                else -> {}
            }
        }
    }

    /**
     * Exposes the current binding to collaborators outside this class; reading it before
     * onCreateView has the same restriction as the field.
     */
    fun getBinding() = binding.binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without attaching it to the container, because the fragment
        // framework adds the returned root view itself.
        binding.binding = ActionSheetBinding.inflate(inflater, container, false)
        return binding.binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When there is no action bar, the title and end actions are skipped and the screen still
        // works.
        getActionbar()?.apply {

            title = getString(R.string.invitation_title)

            // The first end action runs InvitationDetailsAction with this fragment; the second
            // closes the invitation through CloseAction.
            setEndAction1(DDYActionBarAction(FontIcon("user-switch"), InvitationDetailsAction(this@InvitationDetailsFragment)), null)
            setEndAction2(DDYActionBarAction(FontIcon("times-regular"), CloseAction(this@InvitationDetailsFragment)))
        }

        binding.binding.apply {
            // The click only forwards to onAcceptClicked; blocking repeated taps is handled by the
            // completedView observer.
            confirmButton.setOnClickListener { onAcceptClicked(it) }
        }

        // Called last, after the binding and action bar are set up, so observers that fire
        // immediately find the views ready.
        observeViewModel()
    }

    internal fun onAcceptClicked(v: View) {
        // Reads the delegated view model once and uses that same instance inside the coroutine.
        val viewModel = viewModel
        // viewModelScope ties the accept call to the view model's lifetime rather than the view's,
        // so it keeps running across view recreation.
        viewModel.viewModelScope.launch { viewModel.acceptInvitation() }
    }

    internal fun launchAuthenticate() {
        // Does nothing when the fragment is detached and has no context.
        context?.let {
            // The sign-in result and failures come back through DetailsResponseHandler and
            // InvitationDetailsErrorHandler, both holding this fragment; SlideToBottomTransition
            // is passed into the intent.
            val intent = AuthenticateWorkflowActivity.createIntent(
                it,
                null,
                WorkflowTransition.SlideToBottomTransition,
                DetailsResponseHandler(this),
                InvitationDetailsErrorHandler(this)
            )
            val transition = WorkflowTransition.SlideFromBottomTransition
            // The activity opens with the slide-from-bottom animation pair.
            startActivity(intent, ActivityOptions.makeCustomAnimation(it, transition.enterAnim, transition.exitAnim).toBundle())
        }
    }

    private fun showContinueRegistrationDialog(event: InvitationDetailsViewModel.Event.ContinueInvitation) {
        // The local named code holds the event's web URL, and invitationPayload holds its product
        // purchase; the button passes both on unchanged.
        val code = event.webURL
        val invitationPayload = event.productPurchase
        context?.let {
            MessageDialog(
                context = it,
                title = getString(R.string.invitation_continue_registration_dialog_title),
                icon = FontIcon("circle-arrow-right"),
                message = getString(R.string.invitation_continue_registration_dialog_message, invitationPayload.product.name),
                buttons = listOf(
                    MessageDialog.DialogButton(getString(R.string.common_continue), MessageDialog.ButtonStyle.PRIMARY, false) {
                        // Continue sends the same web-view event that StartInvitation sends
                        // directly.
                        sendWorkflowEvent(CheckEntry.GoToInvitationWebView(code, invitationPayload))
                    }
                )
            ).show()
        }
    }

    /**
     * Serves the completed, rejected and cancelled outcomes, which differ only in title, icon and
     * message. Its single OK button runs InvitationDetailsAction2 with this fragment.
     */
    private fun showInfoDialog(title: String, icon: String, message: String) {
        context?.let {
            MessageDialog(
                context = it,
                title = title,
                icon = FontIcon(icon),
                message = message,
                buttons = listOf(
                    MessageDialog.DialogButton(getString(R.string.common_ok), MessageDialog.ButtonStyle.PRIMARY, false, InvitationDetailsAction2(this))
                )
            ).show()
        }
    }

    /**
     * The message names the product from the event's purchase, and OK runs InvitationDetailsRunner
     * with this fragment.
     */
    private fun showCountryMismatchDialog(event: InvitationDetailsViewModel.Event.InvitationCountryCodeNotAllowed) {
        context?.let {
            MessageDialog(
                context = it,
                title = getString(R.string.country_code_does_not_match_dialog_title),
                icon = FontIcon("globe-europe"),
                message = getString(R.string.country_code_does_not_match_dialog_message, event.productPurchase.product.name),
                buttons = listOf(
                    MessageDialog.DialogButton(getString(R.string.common_ok), MessageDialog.ButtonStyle.PRIMARY, false, InvitationDetailsRunner(this))
                )
            ).show()
        }
    }

    /**
     * Closes the invitation like the close button; the dialogs and a failed sign-in end here.
     */
    internal class DismissAction(private val fragment: InvitationDetailsFragment) : () -> Unit {
        override fun invoke() = fragment.onConfirm()
    }

    companion object {
        /**
         * Must equal the literal key the view model factory reads, or checkNotNull fails when the
         * view model is created.
         */
        private const val ARG_INVITATION_PAYLOAD = "arg_invitation_payload"

        /**
         * Storing the payload in the arguments lets the framework restore it when it recreates the
         * fragment, and the factory reads it back from there.
         */
        fun newInstance(invitationPayload: InvitationPayload): InvitationDetailsFragment =
            InvitationDetailsFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_INVITATION_PAYLOAD, invitationPayload) }
            }
    }
}
