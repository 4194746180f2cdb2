/*
 * Shows the final screen once a smart card flow completes. create stores the card and a
 * hide-subtitle flag in the arguments, and onViewCreated reads them back. It then binds the
 * layout, sets the title and card icon, and wires the done button. Lifecycle events go to the view
 * model when the view is created and destroyed, and pressing done sends a Success dismiss result
 * carrying SmartCardDismissed.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.smartcard.completion.SmartCardCompletionViewModel
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class SmartCardCompletionFragment : CancelableFragment<SmartCardCompletionViewModel>(R.layout.idk_fragment_smartcard_completion) {

    /**
     * Set in onViewCreated before any use of binding.binding in this class.
     */
    private val binding = ViewBindingHolder<SmartCardCompletionBinding>()

    /**
     * Confirm action given to the base class through onConfirm; it does nothing.
     */
    private val onComplete = { /* no op */ }

    /**
     * Back-press condition given to the base class through condition; it always returns false.
     */
    private val backPressHandled = { false }

    private val smartCardCompletionViewModel by viewModels<SmartCardCompletionViewModel>()

    override val viewModel: SmartCardCompletionViewModel
        get() = smartCardCompletionViewModel

    override val onConfirm: () -> Unit get() = onComplete

    override val condition: () -> Boolean get() = backPressHandled

    override fun onDestroyView() {
        super.onDestroyView()
        // OnDestroyView is dispatched after the base call, while OnCreateView is dispatched before
        // the base onViewCreated runs.
        smartCardCompletionViewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        smartCardCompletionViewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        binding.binding = bindViews(view)

        actionbar?.title = getString(R.string.smartcard_creation_completion_title)

        val arguments = requireArguments()
        // API 33 added the typed getParcelable(key, Class); older releases need the untyped
        // overload, which is deprecated from 33.
        val smartCard = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable("a", SmartCard::class.java)
        } else {
            arguments.getParcelable<SmartCard>("a")
        }
        // If "a" is missing, for example when the fragment is not built through create, this
        // throws IllegalStateException before any icon is set.
        checkNotNull(smartCard)
        binding.binding.icon.icon = smartCard.type.toIcon()

        binding.binding.doneButton.setOnClickListener(::onDoneClick)

        // A missing "b" reads as false. When it is true, the bottom subtitle is hidden and the
        // done button shows the common_continue string instead of its layout text.
        val hideSubtitle = requireArguments().getBoolean("b")
        if (hideSubtitle) {
            binding.binding.smartCardCompletionBottomSubtitle.hide()
            binding.binding.doneButton.text = getString(R.string.common_continue)
        }
    }

    // Binds the layout, failing with the resource name of the first missing required child view.
    private fun bindViews(view: View): SmartCardCompletionBinding {
        val root = view as ConstraintLayout
        var id = R.id.smart_card_completion_bottom_subtitle
        val bottomSubtitle = ViewBindings.findChildViewById<DDYTextView>(view, id)
        if (bottomSubtitle != null) {
            id = R.id.smart_card_completion_done_button
            val doneButton = ViewBindings.findChildViewById<DDYButtonPrimary>(view, id)
            if (doneButton != null) {
                id = R.id.smart_card_completion_icon
                val icon = ViewBindings.findChildViewById<DDYFontIconTextView>(view, id)
                if (icon != null) {
                    id = R.id.smart_card_completion_main_title
                    // The main title is only checked for presence; the binding does not keep a
                    // reference to it.
                    if (ViewBindings.findChildViewById<DDYTextView>(view, id) != null) {
                        return SmartCardCompletionBinding(root, doneButton, icon, bottomSubtitle)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    companion object {
        /** Arguments: "a" the created card, "b" true when the screen ends a renewal or web flow. */
        fun create(smartCard: SmartCard, hideSubtitle: Boolean) = SmartCardCompletionFragment().apply {
            arguments = Bundle().apply {
                putParcelable("a", smartCard)
                putBoolean("b", hideSubtitle)
            }
        }
    }

    /**
     * The View parameter lets ::onDoneClick serve as a click listener; a press sends a Success
     * dismiss result wrapping SmartCardDismissed.
     */
    fun onDoneClick(@Suppress("UNUSED_PARAMETER") view: View) {
        sendWorkflowEvent(SmartCardDismissResult.Success(IntroEvent.SmartCardDismissed))
    }
}
