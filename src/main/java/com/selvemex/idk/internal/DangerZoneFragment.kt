/*
 * Shows the danger-zone screen and turns its back action and two buttons into workflow events sent
 * through sendWorkflowEvent. The view model is told of view creation before super.onViewCreated
 * runs, and of view destruction after super.onDestroyView. The binding is stored in bindingHolder
 * once the view exists, and bindClickListeners reads it back, so it must run after the binding is
 * set.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.profile.dangerzone.DangerZoneViewModel

internal class DangerZoneFragment : BaseLoadingFragment<DangerZoneViewModel>(R.layout.idk_fragment_danger_zone) {

    private val bindingHolder = ViewBindingHolder<DangerZoneBinding>()
    override val viewModel: DangerZoneViewModel by lazyViewModel { DangerZoneViewModel() }
    /**
     * Confirming sends the same Idle state as the actionbar back action.
     */
    override val onConfirm: () -> Unit = {
        sendWorkflowEvent(ScreenState.Idle.INSTANCE)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        super.onViewCreated(view, savedInstanceState)
        bindingHolder.value = DangerZoneBinding.bind(view)
        bindingHolder.requireValue()

        val actionbar = getActionbar()
        actionbar?.setTitle(getString(R.string.danger_zone_title))
        actionbar?.setBackAction { sendWorkflowEvent(ScreenState.Idle.INSTANCE) }

        bindClickListeners()
    }

    private fun bindClickListeners() {
        bindingHolder.requireValue().deactivateAccount.setOnClickListener { sendWorkflowEvent(ScreenState.Loaded.INSTANCE) }
        bindingHolder.requireValue().deleteAccount.setOnClickListener { sendWorkflowEvent(ScreenState.Failed.INSTANCE) }
    }
}
