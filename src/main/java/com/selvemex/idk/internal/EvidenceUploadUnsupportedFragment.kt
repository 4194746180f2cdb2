/*
 * Fullscreen screen for evidence upload that is not supported: on each resume it fills a single
 * text view and shows a message dialog offering an app store update check or cancel. View-model
 * lifecycle events bracket the view, with OnCreateView sent before the base onViewCreated and
 * OnDestroyView after the base onDestroyView. The binding must exist before onResume reads it. The
 * lazily built dialog is dismissed on every pause and shown again on resume if it is not already
 * showing. Cancel, like onConfirm, sends the default smart card action to the workflow.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.evidenceupload.evidenceuploaderror.EvidenceUploadGenericErrorViewModel
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class EvidenceUploadUnsupportedFragment :
    BaseViewModelFragment2<EvidenceUploadGenericErrorViewModel>(R.layout.idk_fragment_evidence_payload_un_supported) {

    override val viewModel: EvidenceUploadGenericErrorViewModel by viewModels(factoryProducer = ViewModelFactoryProducer(ViewModelFactory))
    /**
     * Empty holder until onViewCreated assigns the binding built by ViewBindingFactory.
     */
    private val binding = ViewBindingHolder<SingleTextBinding>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // Must be set before onResume, which reads binding.binding.infoText.
        binding.binding = ViewBindingFactory(view).invoke()
        setFullscreen(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override val onConfirm: () -> Unit = {
        sendWorkflowEvent(SmartCardAction2.DefaultSmartCardAction.INSTANCE)
    }

    /**
     * Built once, on first access in onResume, so requireContext runs while the fragment is
     * attached; the same dialog instance is reused across every pause and resume.
     */
    private val errorDialog: MessageDialog by lazy {
        val context = requireContext()
        val title = context.getString(R.string.evidence_upload_unsupported_title)
        val dialogIcon = SmartCardIconFactory.create(title, "getString(R.string.evide\u2026upload_unsupported_title)", "passport-driving-licence", null, 2, null)
        MessageDialog(
            context = context,
            title = title,
            icon = dialogIcon,
            message = context.getString(R.string.evidence_upload_unsupported_message, context.getString(R.string.common_app_store_android)),
            buttons =
                listOf(
                    MessageDialog.DialogButton(
                        label = context.getString(R.string.evidence_upload_unsupported_check_updates),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = PlayStoreOpener(context),
                    ),
                    MessageDialog.DialogButton(
                        label = context.getString(R.string.common_cancel),
                        style = MessageDialog.ButtonStyle.SECONDARY,
                        onClick = onConfirm,
                    ),
                ),
        )
    }

    override fun onResume() {
        super.onResume()

        binding.binding.infoText.text = getString(R.string.evidence_upload_unsupported_action_not_supported)

        if (!errorDialog.isShowing) {
            errorDialog.show()
        }
    }

    override fun onPause() {
        // Dismissed before super.onPause so the dialog is closed while the fragment is paused;
        // onResume shows the same instance again.
        errorDialog.dismiss()
        super.onPause()
    }

    private class ViewBindingFactory(
        private val view: View,
    ) : () -> SingleTextBinding {
        /**
         * Looks up the view with id title inside the root and throws with its resource name if
         * absent; the root is cast to ConstraintLayout, so any other root type throws
         * ClassCastException.
         */
        override fun invoke(): SingleTextBinding {
            val title = R.id.title
            val textView = ViewBindings.findChildViewById<DDYTextView>(view, title)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(title))
            return SingleTextBinding(
                view as ConstraintLayout,
                textView,
            )
        }
    }

    private object ViewModelFactory : () -> EvidenceUploadGenericErrorViewModel {
        override fun invoke(): EvidenceUploadGenericErrorViewModel {
            return EvidenceUploadGenericErrorViewModel()
        }
    }
}
