/*
 * Shows a smart card due for deletion and lets the user delete or keep it, reporting the choice as
 * a workflow event. onViewCreated reads the card from the fragment arguments, builds the view
 * binding, wires the action bar and buttons, and starts observing the view model's delete status;
 * the binding must be set before the buttons and the observer touch it.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.view.View
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.action.deletesmartcard.DeleteSmartCardViewModel
import com.selvemex.sdk.NotificationAction
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

/**
 * The fragment asking the user for confirmation for the 'delete smart card' workflow.
 */
internal class DeleteSmartCardFragment : BaseLoadingFragment<DeleteSmartCardViewModel>(R.layout.idk_fragment_delete_smart_card) {

    private val bindingHolder = ViewBindingHolder<SmartCardErrorBinding>()
    /**
     * The view model is built from the injected profile and device repositories, localized
     * strings, the shared logger and a breadcrumbs logger tagged with the view model's class name.
     */
    override val viewModel: DeleteSmartCardViewModel by activityScopedViewModel {
        val strings = DeleteSmartCardStrings(requireActivity().applicationContext)
        val logger = ServicesInjector.lock.getInstance().logger

        DeleteSmartCardViewModel(
            RepositoriesInjector.getInstance().profileRepository,
            RepositoriesInjector.getInstance().deviceRepository,
            strings,
            logger,
            BreadcrumbsLoggingViewModel(
                logger,
                DeleteSmartCardViewModel::class.java.name
            )
        )
    }

    override val onConfirm: () -> Unit = {
        sendWorkflowEvent(WorkflowResult.Idle)
    }

    /**
     * Reads the action stored under key "a", using the typed getParcelable on API 33 and later and
     * the deprecated form below that; checkNotNull throws IllegalStateException if it is missing.
     */
    internal fun deleteSmartCardAction(): NotificationAction.DeleteSmartCard {
        val bundle = requireArguments()
        val action = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable("a", NotificationAction.DeleteSmartCard::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<NotificationAction.DeleteSmartCard>("a")
        }
        return checkNotNull(action)
    }

    private fun bindButtons() {
        bindingHolder.binding.contentLayout.destructiveButton.apply {
            text = getString(R.string.common_delete)
            setIcon(FontIcon("trash"))
            // Deleting completes the workflow with no result value, whereas the keep button and
            // onConfirm both return it to Idle.
            setOnClickListener {
                sendWorkflowEvent(
                    WorkflowResult.Success(
                        WorkflowState.Completed(null)
                    )
                )
            }
        }

        bindingHolder.binding.contentLayout.secondaryButton.apply {
            text = getString(R.string.delete_smart_card_keep)
            setIcon(FontIcon("undo"))
            setOnClickListener {
                sendWorkflowEvent(WorkflowResult.Idle)
            }
        }
    }

    private fun observeSubtitle() {
        // Observing with viewLifecycleOwner ties the subscription to the view, so updates stop
        // after onDestroyView; each status text becomes the error alert's text.
        viewModel.deleteStatus.observe(viewLifecycleOwner) {
            bindingHolder.binding.errorAlert.text = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        super.onViewCreated(view, savedInstanceState)

        bindingHolder.binding = DeleteSmartCardBinder(view).invoke()

        actionbar?.apply {
            setTitle(getString(R.string.delete_smartcard_title))
            setEndAction1(
                DDYActionBarAction(
                    FontIcon("hash"),
                    SendHashToSignEvent(this@DeleteSmartCardFragment)
                ),
                null
            )
        }

        bindButtons()
        observeSubtitle()

        // The arguments are read again on each call; the card fills the list item and the full
        // deletion payload is passed to initAlertMessage.
        bindingHolder.binding.smartCardItem.setSmartCardProperties(deleteSmartCardAction().smartCardDeletionPayload.smartCard)
        viewModel.initAlertMessage(deleteSmartCardAction().smartCardDeletionPayload)
    }
}
