/*
 * Screen on BaseLoadingFragment whose title, icon and texts come from an
 * OperationNotAllowedConfiguration read from the "CONFIGURATION" argument. onViewCreated binds the
 * layout into a ContentBinding held by bindingHolder, then sets up the action bar, texts and close
 * button, which all read that binding. The close button, the action bar's close action and
 * onConfirm each send the same Unset.Default event to the workflow. View creation and destruction
 * are reported to the view model as lifecycle events.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.authenticate.notallowed.OperationNotAllowedViewModel
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class OperationNotAllowedFragment :
    BaseLoadingFragment<OperationNotAllowedViewModel>(R.layout.idk_fragment_operation_not_allowed) {

    /**
     * Holds the binding made in onViewCreated; setupView and setupCloseButton read it, so they
     * must run after bind.
     */
    private val bindingHolder = BindingHolder<ContentBinding>()

    private val notAllowedViewModel: OperationNotAllowedViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer { OperationNotAllowedViewModel() },
    )

    override val onConfirm: () -> Unit = {
        sendWorkflowEvent(Unset.Default.INSTANCE)
    }

    override val viewModel: OperationNotAllowedViewModel
        get() = notAllowedViewModel

    override fun onDestroyView() {
        super.onDestroyView()
        notAllowedViewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before super.onViewCreated, so the view model gets the creation event before
        // the base class runs its setup.
        notAllowedViewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // Binds the layout's views, failing with the id of the first one that is missing.
        bindingHolder.bind {
            // missingId is set before each lookup, so if only not_allowed_text is absent, the
            // exception names that id.
            var missingId = R.id.not_allowed_close_button
            val closeButton: DDYButtonPrimary? = ViewBindings.findChildViewById(view, missingId)
            if (closeButton != null) {
                missingId = R.id.not_allowed_description_text
                val descriptionText: DDYTextView? = ViewBindings.findChildViewById(view, missingId)
                if (descriptionText != null) {
                    missingId = R.id.not_allowed_icon
                    val icon: DDYFontIconTextView? = ViewBindings.findChildViewById(view, missingId)
                    if (icon != null) {
                        missingId = R.id.not_allowed_text
                        val text: DDYTextView? = ViewBindings.findChildViewById(view, missingId)
                        if (text != null) {
                            // The root view is cast to NestedScrollView, which throws
                            // ClassCastException if the layout root has another type.
                            return@bind ContentBinding(
                                view as NestedScrollView,
                                closeButton,
                                descriptionText,
                                icon,
                                text,
                            )
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        setupActionbar()
        setupView()
        setupCloseButton()
    }

    private fun setupActionbar() {
        // The configuration is read only when an action bar exists; requireNotNull throws if
        // CONFIGURATION is missing.
        getActionbar()?.let { actionBar ->
            val configuration = requireNotNull(
                requireArguments().getParcelable<Parcelable>("CONFIGURATION")
            ) as OperationNotAllowedConfiguration

            actionBar.setTitle(getString(configuration.screenTitle))
            actionBar.setCloseButton { sendWorkflowEvent(Unset.Default.INSTANCE) }
        }
    }

    private fun setupView() {
        val configuration = requireNotNull(
            requireArguments().getParcelable<Parcelable>("CONFIGURATION")
        ) as OperationNotAllowedConfiguration

        bindingHolder.binding.iconText.icon = configuration.icon
        bindingHolder.binding.bodyText.setText(getString(configuration.text))
        // Unlike the other texts, descriptionText is a function of the context, invoked here to
        // produce the string.
        bindingHolder.binding.titleText.setText(configuration.descriptionText.invoke(requireContext()))
    }

    private fun setupCloseButton() = bindingHolder.binding.primaryButton.setOnClickListener {
        sendWorkflowEvent(Unset.Default.INSTANCE)
    }

}
