/*
 * Shows the evidence upload screen and turns ViewModel states into UI changes and workflow events.
 * On view creation the fragment binds the layout with CompletionViewBinder and subscribes to
 * upload and progress state. It starts the upload only on a fresh creation. Upload states switch
 * the view between progress, success and error dialogs. User actions leave the screen as workflow
 * events: the done button sends UploadEvent.Success, and every dialog, close and confirm path
 * sends UploadEvent.Dismissed, which EvidenceUploadSolution.accept answers with a callback reset.
 */
package com.selvemex.idk.workflow.evidenceupload.upload

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.BaseViewModelFragment2
import com.selvemex.idk.internal.BindingHolder
import com.selvemex.idk.internal.CompletionResetAction
import com.selvemex.idk.internal.EvidenceUploadContext
import com.selvemex.idk.internal.ProgressScreenBinding
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.UploadStep
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.idk.internal.showErrorDialog
import com.selvemex.idk.internal.hide
import com.selvemex.idk.internal.setupAsContactCustomerService
import com.selvemex.idk.internal.show
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.google.firebase.appcheck.FirebaseAppCheck
import dialog.MessageDialog

internal class EvidenceUploadCompletionFragment :
    BaseViewModelFragment2<EvidenceUploadCompletionViewModel>(R.layout.idk_fragment_evidence_upload) {

    /**
     * Holds the binding assigned in onViewCreated; viewBinding reads through it, so it must not be
     * used before that assignment.
     */
    private val bindingHolder = BindingHolder<ProgressScreenBinding>()
    private val viewBinding: ProgressScreenBinding get() = bindingHolder.binding

    /**
     * The factory lambda runs only when the ViewModel is first created, which is the
     * dispatchLifecycleEvent call in onViewCreated. It reads uploadContext, so the fragment's
     * arguments must already hold the context by then.
     */
    override val viewModel: EvidenceUploadCompletionViewModel by viewModels(
        factoryProducer = ViewModelProviderFactory {
            EvidenceUploadCompletionViewModel(
                SelvemexSDK.getInstance().evidenceService,
                uploadContext,
                ServicesInjector.lock.getInstance().mediaStorage,
                FirebaseAppCheck.getInstance(),
                UploadFailureMapper(),
                ServicesInjector.lock.getInstance().logger,
                BreadcrumbsLoggingViewModel(
                    ServicesInjector.lock.getInstance().logger,
                    "EvidenceUploadCompletionViewModel"
                )
            )
        }
    )

    /**
     * Re-read from the arguments bundle on every access rather than cached. requireArguments and
     * checkNotNull both throw IllegalStateException if newInstance was bypassed.
     */
    private val uploadContext: EvidenceUploadContext
        @Suppress("DEPRECATION")
        get() {
            val bundle = requireArguments()
            // API 33 added the class-checked getParcelable overload; older releases need the
            // deprecated untyped one, hence the suppression.
            val parcelable = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable(ARG_UPLOAD_CONTEXT, EvidenceUploadContext::class.java)
            } else {
                bundle.getParcelable<EvidenceUploadContext>(ARG_UPLOAD_CONTEXT)
            }
            return checkNotNull(parcelable)
        }

    /**
     * Confirming leaves the screen the same way as closing or dismissing a dialog.
     */
    override val onConfirm: () -> Unit = { sendWorkflowEvent(UploadEvent.Dismissed) }

    private fun showErrorDialog(title: String, errorIcon: FontIcon, message: String) {
        // A detached fragment has no context, so the dialog is silently skipped.
        val activity = context ?: return

        val buttons = listOf(
            MessageDialog.DialogButton(
                label = getString(R.string.common_close),
                style = MessageDialog.ButtonStyle.PRIMARY,
                onClick = CloseEventSender(this)
            )
        )

        // The secondary button is set up as a contact-customer-service action and also ends by
        // dismissing the workflow step.
        val moreButton = DDYButtonSecondary(activity)
        setupAsContactCustomerService(activity, moreButton, DismissEventSender(this))

        MessageDialog(
            activity,
            title,
            errorIcon,
            message,
            buttons, listOf(moreButton)
        ).show()
    }

    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
        // are registered again for each new view.
        viewModel.uploadState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UploadState.StartUploading -> {
                    // The first StartUploading state lays out without animation; later ones, such
                    // as a restart after an earlier state, animate the change.
                    if (!state.firstTime) {
                        TransitionManager.beginDelayedTransition(viewBinding.mainLayout)
                    }

                    val dataModel = state.dataModel.sharedUploadDataModel
                    viewBinding.loadingIcon.apply {
                        icon = dataModel.icon
                        setIconColor(ContextCompat.getColor(requireContext(), dataModel.iconColor))
                    }

                    viewBinding.remainingTimeText.text = getString(dataModel.mainTitle)
                    getActionbar()?.setTitle(dataModel.actionBarTitle)
                    viewBinding.progressBar.show()
                    // Progress is reset to 0 because a restarted upload reuses the same bar that a
                    // previous attempt may have filled.
                    viewBinding.progressBar.setProgress(0)
                    viewBinding.doneButton.hide()
                    // Passing null always hides the subtitle during upload, whatever the web view
                    // flag says.
                    updateSubtitle(null)
                    viewBinding.resultText.hide()
                }

                is UploadState.Success -> {
                    val dataModel = state.dataModel

                    // Success always animates, since it always follows an upload state already on
                    // screen.
                    TransitionManager.beginDelayedTransition(viewBinding.mainLayout)

                    val sharedDataModel = dataModel.sharedUploadDataModel

                    viewBinding.loadingIcon.apply {
                        icon = sharedDataModel.icon
                        setIconColor(ContextCompat.getColor(requireContext(), sharedDataModel.iconColor))
                    }

                    viewBinding.remainingTimeText.text = getString(sharedDataModel.mainTitle)
                    getActionbar()?.setTitle(sharedDataModel.actionBarTitle)
                    updateSubtitle(dataModel.bottomSubtitle)
                    viewBinding.progressBar.hide()
                    viewBinding.doneButton.show()
                }

                is UploadState.Error -> {
                    val error = state.error
                    // The progress bar is hidden for every failure, including failure types that
                    // match none of the branches below and so show nothing else.
                    viewBinding.progressBar.hide()

                    // Already-approved letters get a single OK button and no
                    // contact-customer-service option; the OK button still only dismisses.
                    if (error == UploadFailure.LetterAlreadyApproved) {
                        context?.let { activity ->
                            val title = getString(R.string.evidence_upload_completion_error_letter_already_approved_title)
                            val letterAlreadyApprovedIcon = FontIcon("file-check")

                            val message = getString(R.string.evidence_upload_completion_error_letter_already_approved_message)
                            val buttons = listOf(
                                MessageDialog.DialogButton(
                                    label = getString(R.string.common_ok),
                                    style = MessageDialog.ButtonStyle.PRIMARY,
                                    onClick = ExitEventSender(this)
                                )
                            )

                            MessageDialog(
                                activity,
                                title,
                                letterAlreadyApprovedIcon,
                                message,
                                buttons
                            ).show()
                        }
                    } else if (error == UploadFailure.LetterAlreadyUploaded) {
                        val title = getString(R.string.evidence_upload_completion_error_letter_already_uploaded_title)
                        val letterAlreadyUploadedIcon = FontIcon("files-slash")

                        val message = getString(R.string.evidence_upload_completion_error_letter_already_uploaded_message)
                        // The duplicate-upload cases reuse the private dialog helper, so they
                        // offer both a close button and a contact-customer-service button.
                        showErrorDialog(title, letterAlreadyUploadedIcon, message)
                    } else if (error == UploadFailure.DocumentAlreadyUploaded) {
                        val title = getString(R.string.evidence_upload_completion_error_document_already_uploaded_title)
                        val documentAlreadyUploadedIcon = FontIcon("id-card-slash")

                        val message = getString(R.string.evidence_upload_completion_error_document_already_uploaded_message)
                        showErrorDialog(title, documentAlreadyUploadedIcon, message)
                    } else if (error is UploadFailure.SDKError) {
                        // SDK errors go to the shared imported helper with a reset action and a
                        // back handler, not to the private dialog helper above.
                        showErrorDialog(error.error, CompletionResetAction(this), BackEventSender(this))
                    }
                }
            }
        }

        // ProgressChanged values are written straight to the bar. The StartUploading branch is
        // what resets the bar to 0 between attempts.
        viewModel.navigationState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UploadProgress.ProgressChanged -> viewBinding.progressBar.setProgress(state.progress)
            }
        }
    }

    /**
     * txt is a string resource id. A web-view start always hides the header; otherwise null hides
     * it and a value shows the resolved string.
     */
    private fun updateSubtitle(txt: Int?) {
        if (uploadContext.startedFromWebView) {
            viewBinding.headerText.hide()
        } else {
            txt?.let {
                viewBinding.headerText.text = getString(it)
                viewBinding.headerText.show()
            } ?: viewBinding.headerText.hide()
        }
    }

    private fun setupSuccessButton() {
        viewBinding.doneButton.setOnClickListener {
            // UploadStep.Initial is passed as the solution, which EvidenceUploadSolution forwards
            // to its callback's onSolution.
            sendWorkflowEvent(UploadEvent.Success(UploadStep.Initial))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This first viewModel access also creates the ViewModel, through the factory above.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // The binding is assigned before the observers are registered, because every observer
        // callback reads viewBinding.
        bindingHolder.binding = CompletionViewBinder(view)()

        if (uploadContext.startedFromWebView) {
            viewBinding.doneButton.text = getString(R.string.common_continue)
        }

        observeViewModel()
        setupSuccessButton()

        // A saved state means the fragment is being recreated. The ViewModel that survives that
        // recreation already holds the upload state, so calling start again would restart the
        // upload.
        if (savedInstanceState == null) {
            viewModel.start()
        }
    }

    companion object {

        private const val ARG_UPLOAD_CONTEXT = "arg_upload_context"

        /**
         * Stores the context in the arguments bundle so that it survives fragment recreation and
         * can be read back by the uploadContext getter.
         */
        fun newInstance(uploadContext: EvidenceUploadContext): Fragment {
            return EvidenceUploadCompletionFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_UPLOAD_CONTEXT, uploadContext) }
            }
        }
    }
}
