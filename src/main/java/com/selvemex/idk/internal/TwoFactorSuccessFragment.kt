/*
 * Fragment shown after a two-factor unlock succeeds. Both the button and the default confirm
 * dialog report Completed with the TwoFactorResult stored under argument key "a", while onConfirm
 * reports Idle. Its view model is created locally and is told when the view is created and
 * destroyed.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.action.twofactor.completed.TwoFactorCompletedViewModel

internal class TwoFactorSuccessFragment : BaseLoadingFragment<TwoFactorCompletedViewModel>(R.layout.idk_fragment_two_factor_success) {
    private val binding: ViewBindingHolder<ButtonBinding> = ViewBindingHolder()
    override val onConfirm: () -> Unit = {
        sendWorkflowEvent(SolveResult3.Idle)
    }
    /**
     * Scoped to this fragment by viewModels, and the factory builds a fresh instance with no
     * arguments.
     */
    private val completedViewModel: TwoFactorCompletedViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer { TwoFactorCompletedViewModel() }
    )

    override val viewModel: TwoFactorCompletedViewModel
        get() = completedViewModel

    override fun onDestroyView() {
        super.onDestroyView()
        completedViewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun showDefaultConfirmDialog() {
        // A missing argument throws IllegalStateException rather than sending a result.
        val parcelable = requireArguments().parcelable<TwoFactorResult>("a") ?: error("Required value was null.")
        sendWorkflowEvent(SolveResult3.Success(WorkflowState.Completed(parcelable)))
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        // Sent before super.onViewCreated, so the view model sees OnCreateView before the base
        // class handles the new view.
        completedViewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, bundle)
        binding.bind { ButtonBinding.bind(view) }

        getActionbar()?.setTitle(getString(R.string.two_factor_unlock_navigation_title))

        binding.binding.button.setOnClickListener {
            val parcelable = requireArguments().parcelable<TwoFactorResult>("a") ?: error("Required value was null.")
            sendWorkflowEvent(SolveResult3.Success(WorkflowState.Completed(parcelable)))
        }
    }
}
