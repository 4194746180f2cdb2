/*
 * Shows a hash string from the fragment arguments in a neutral alert, with a
 * contact-customer-service link below it. onViewCreated tells the view model the view was created,
 * binds the views through ViewBindingFactory, sets the action bar title and back action, and fills
 * the alert. onDestroyView tells the view model the view is gone. Confirm and back both send the
 * same SingletonHolder.INSTANCE workflow event.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.action.hash.NotificationActionHashViewModel
import com.selvemex.uicomponents.sdk.alerts.DDYNeutralAlert
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS
import com.selvemex.uicomponents.sdk.text.DDYTextView

/**
 * Informative fragment that shows the hash text passed in its arguments.
 */
internal class NotificationActionHashFragment :
    BaseLoadingFragment<NotificationActionHashViewModel>(R.layout.idk_fragment_notification_action_hash) {

    /**
     * Set in onViewCreated and read right after, so each new view gets a fresh binding.
     */
    private val viewBindingHolder = BindingHolder<AlertBindingNeutral>()

    override val viewModel: NotificationActionHashViewModel by fragmentViewModel { NotificationActionHashViewModel() }

    override val onConfirm: () -> Unit = { sendWorkflowEvent(SingletonHolder.INSTANCE) }


    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before super.onViewCreated, so the view model sees the creation before the
        // base class does its setup.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        viewBindingHolder.binding = ViewBindingFactory(view).invoke()
        val binding = viewBindingHolder.binding
        // When there is no action bar, the title and back action are skipped without error.
        getActionbar()
            ?.apply {
                setTitle(getString(R.string.show_hash_navigation_title))
                setBackAction { sendWorkflowEvent(SingletonHolder.INSTANCE) }
            }

        // The hash text comes from argument key "a".
        binding.neutralAlert.text = requireArguments().getRequiredString("a")
        setupAsContactCustomerService(
            requireContext(),
            binding.textLinkButton
        )
    }

    class ViewBindingFactory(
        private val view: View
    ) : () -> AlertBindingNeutral {
        /**
         * Checks the four required child views in order. id always holds the view just looked up,
         * so the exception names the first missing view. The two text views are only checked for
         * presence and are not kept in the binding.
         */
        override fun invoke(): AlertBindingNeutral {
            var id = R.id.btn_contact_service_desk
            val contactButton = ViewBindings.findChildViewById<DDYTextLinkButtonS>(view, id)
            if (contactButton != null) {
                id = R.id.hash_info_alert
                val neutralAlert = ViewBindings.findChildViewById<DDYNeutralAlert>(view, id)
                if (neutralAlert != null) {
                    id = R.id.hash_info_sub_text
                    if (ViewBindings.findChildViewById<DDYTextView>(view, id) != null) {
                        id = R.id.hash_info_text
                        if (ViewBindings.findChildViewById<DDYTextView>(view, id) != null) {
                            // The root view is cast to ScrollView, so a layout with any other root
                            // type throws ClassCastException here.
                            return AlertBindingNeutral(view as ScrollView, contactButton, neutralAlert)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
