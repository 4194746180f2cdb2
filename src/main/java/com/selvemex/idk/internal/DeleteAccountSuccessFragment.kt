/*
 * Shows the screen that follows a successful account deletion and lets the user close it. The view
 * model comes from a private factory object, and it gets OnCreateView and OnDestroyView events
 * around the base class's own view callbacks. In onViewCreated the view is bound first, then the
 * action bar title is set, then the close button gets its listener, which reads that binding. The
 * close button and onConfirm both send Absence.Impl.INSTANCE as a workflow event.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.profile.dangerzone.deleteaccount.SuccessDeleteAccountViewModel
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary

internal class DeleteAccountSuccessFragment :
    BaseLoadingFragment<SuccessDeleteAccountViewModel>(R.layout.idk_fragment_delete_account_success) {

    private val viewModelLazy = viewModels<SuccessDeleteAccountViewModel>(
        factoryProducer = ViewModelFactoryProducer(SuccessDeleteAccountViewModelFactory),
    )

    override val viewModel: SuccessDeleteAccountViewModel
        get() = viewModelLazy.value

    private val bindingHolder = ViewBindingHolder<ScrollButtonBinding>()

    /**
     * onConfirm returns this lambda, so confirming and tapping the close button send the same
     * workflow event.
     */
    private val closeCallback: () -> Unit = {
        sendWorkflowEvent(Absence.Impl.INSTANCE)
    }

    override val onConfirm: () -> Unit
        get() = closeCallback

    override fun onDestroyView() {
        super.onDestroyView()
        // Sent after super.onDestroyView, so the view model hears of the teardown only once the
        // base class has handled it.
        viewModelLazy.value.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sent before super.onViewCreated, so the view model sees OnCreateView before the base
        // class sets anything up.
        viewModelLazy.value.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        bindingHolder.binding = DeleteAccountSuccessBindingFactory(view)()

        getActionbar()?.run {
            setTitle(getString(R.string.delete_account_title))
        }

        bindCloseButton()
    }

    /**
     * Reads the binding assigned in onViewCreated, so it has to run after that assignment.
     */
    fun bindCloseButton() =
        bindingHolder.binding.button.setOnClickListener {
            sendWorkflowEvent(Absence.Impl.INSTANCE)
        }

    private object SuccessDeleteAccountViewModelFactory : () -> SuccessDeleteAccountViewModel {
        override fun invoke(): SuccessDeleteAccountViewModel {
            return SuccessDeleteAccountViewModel()
        }
    }

    private class DeleteAccountSuccessBindingFactory(
        private val view: View
    ) : () -> ScrollButtonBinding {
        override fun invoke(): ScrollButtonBinding {
            val root = view
            val missingId = R.id.delete_account_success_close_button
            // If the button is absent this throws NullPointerException naming the resource, and a
            // root that is not a NestedScrollView fails the cast.
            val button: DDYButtonPrimary? = ViewBindings.findChildViewById(root, missingId)
            if (button == null) {
                val missingResourceName = root.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: ".plus(missingResourceName))
            }
            return ScrollButtonBinding(
                root as NestedScrollView,
                button,
            )
        }
    }
}
