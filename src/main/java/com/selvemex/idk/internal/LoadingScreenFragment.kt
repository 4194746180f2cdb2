/*
 * Shows a loading screen: a spinning icon with a subtitle read from the "TEXT" argument, while the
 * title, link button and icon of the shared layout are hidden. The view model is told when the
 * view is created and destroyed through lifecycle events.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.transition.TransitionManager
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.WorkflowLoadingViewModel

/**
 * Displays a loading indicator together with a text taken from the arguments.
 */
internal class LoadingScreenFragment : BaseViewModelFragment<WorkflowLoadingViewModel>() {
    /**
     * Assigned in onCreateView; reading it earlier throws, since it is lateinit.
     */
    lateinit var binding: LoadingTextBinding

    override val viewModel: WorkflowLoadingViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // The factory inflates the layout; the binding is kept for onViewCreated.
        binding = LoadingBindingFactory(inflater).invoke()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        // Dispatched before super.onViewCreated, while onDestroyView dispatches after super.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // Animates the visibility and text changes made below within the binding's container.
            TransitionManager.beginDelayedTransition(container)

            // Set loading up
            loadingIcon.startLoading()

            // Set the text
            subtitleText.text = requireArguments().getString("TEXT")
            // The colour is applied only while a context is attached; requireArguments above
            // throws if the fragment has no arguments.
            context?.let { context ->
                subtitleText.setTextColor(ContextCompat.getColor(context, R.color.ddyTextSecondaryColor))
            }

            // Remove not needed views
            titleText.isVisible = false
            // Hiding these leaves only the icon and subtitle visible.
            linkButton.isVisible = false
            icon.isVisible = false
        }
    }
}
