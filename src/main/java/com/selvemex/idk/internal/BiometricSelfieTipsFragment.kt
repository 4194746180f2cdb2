/*
 * Shows a screen of selfie tips. The tips state arrives in the fragment arguments and is restored
 * in onCreate, and the view model factory reads it from there. onViewCreated looks up the views by
 * id and fails at once if any is missing; bindTips then fills the action bar, alert, list group
 * and button from the view model's title, subtitle, header, tip items and disclaimer. The close
 * button, the bottom button and the default confirm dialog all send the same Dismiss workflow
 * event.
 */
package com.selvemex.idk.internal

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie.tips.EvidenceBiometricSelfieTipsState
import com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie.tips.EvidenceBiometricSelfieTipsViewModel
import com.selvemex.uicomponents.sdk.actionbar.DDYActionbar
import com.selvemex.uicomponents.sdk.alerts.DDYErrorAlert
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.content.DDYScrollView
import com.selvemex.uicomponents.sdk.list.BaseListItemView.IconStyle.BorderedIconStyle as Icon
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.list.DDYListItem

internal class BiometricSelfieTipsFragment : BaseViewModelFragment2<EvidenceBiometricSelfieTipsViewModel>(R.layout.idk_fragment_biometric_selfie_tips) {

    companion object {
        const val REQUEST_NONE = 0

        /**
         * The state travels in the arguments under SELFIE_TIPS_TYPE, read back in onCreate.
         */
        fun newInstance(selfieType: EvidenceBiometricSelfieTipsState): BiometricSelfieTipsFragment =
            BiometricSelfieTipsFragment().apply {
                arguments = Bundle().apply { putParcelable("SELFIE_TIPS_TYPE", selfieType) }
            }
    }

    /**
     * Filled by createBinding in onViewCreated; bindTips reads binding.binding, so it must only
     * run after that call.
     */
    private val binding = BindingHolder<ErrorListBinding2>()
    /**
     * The factory combines the tips state set in onCreate, texts built on the application context
     * and the injected logger, and wraps that logger in a breadcrumbs view model tagged with the
     * view model's class name.
     */
    override val viewModel: EvidenceBiometricSelfieTipsViewModel by lazyViewModel {
        val selfieTipsType = tipsType
        val application: Application = requireActivity().application
        val texts = EvidenceBiometricSelfieTexts(application)
        val logger: IDKLogger = ServicesInjector.lock.getInstance().logger

        EvidenceBiometricSelfieTipsViewModel(
            selfieTipsType,
            texts,
            logger,
            BreadcrumbsLoggingViewModel(logger, EvidenceBiometricSelfieTipsViewModel::class.java.name)
        )
    }

    /**
     * Confirming does nothing here, because leaving the screen goes through
     * showDefaultConfirmDialog instead.
     */
    override val onConfirm: () -> Unit = {}

    /**
     * No dialog is shown; the screen is dismissed at once with the same event the close and bottom
     * buttons send.
     */
    override fun showDefaultConfirmDialog() {
        sendWorkflowEvent(BiometricSelfieTipsEvent.Dismiss)
    }

    /**
     * Set in onCreate from the arguments; the view model factory reads it, so touching viewModel
     * before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var tipsType: EvidenceBiometricSelfieTipsState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        // The typed getParcelable overload exists only from API 33; older releases use the untyped
        // call, whose result is cast below.
        val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable("SELFIE_TIPS_TYPE", EvidenceBiometricSelfieTipsState::class.java)
        } else {
            arguments.getParcelable<Parcelable>("SELFIE_TIPS_TYPE")
        }
        // checkNotNull throws IllegalStateException when the fragment was built without
        // newInstance's argument, and the cast throws ClassCastException if another type sits
        // under the key.
        tipsType = checkNotNull(parcelable) as EvidenceBiometricSelfieTipsState
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sent before super.onViewCreated, so the view model hears of the new view before the base
        // class handles it.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // Lifts the root by 100 pixels of translation Z, so it draws above sibling views with
        // lower elevation.
        ViewCompat.setTranslationZ(view, 100F)

        // Each lookup runs only after the previous view was found, so missingViewId ends up naming
        // the first absent view; the root must be a DDYScrollView or the cast throws.
        binding.createBinding {
            // Holds the id being looked up, so a missing view is reported by its resource name
            var missingViewId = R.id.biometric_selfie_tips_alert
            val errorAlertView = ViewBindings.findChildViewById<DDYErrorAlert>(view, missingViewId)
            if (errorAlertView != null) {
                missingViewId = R.id.biometric_selfie_tips_group
                val listGroupView = ViewBindings.findChildViewById<DDYListGroup>(view, missingViewId)
                if (listGroupView != null) {
                    missingViewId = R.id.biometric_selfie_tips_try_again_button
                    val submitButton = ViewBindings.findChildViewById<DDYButtonPrimary>(view, missingViewId)
                    if (submitButton != null) {
                        return@createBinding ErrorListBinding2(view as DDYScrollView, errorAlertView, listGroupView, submitButton)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingViewId))
        }
        with(binding.binding) {
            bindTips()
        }
    }

    private fun bindTips() {
        // Without an action bar, the title and close button are skipped but the rest of the screen
        // is still filled.
        val actionbar: DDYActionbar? = getActionbar()
        if (actionbar != null) {
            actionbar.title = viewModel.title
            actionbar.setCloseButton {
                sendWorkflowEvent(BiometricSelfieTipsEvent.Dismiss)
            }
        }
        with(binding.binding) {
            errorDetailsAlert.text = viewModel.subtitle

            val groupName = viewModel.header
            val tips = viewModel.tipItems

            detailsListGroup.label = groupName

            // Each tip becomes a new list item appended after whatever the group already holds;
            // with no tips, the group shows only its label.
            for (tip in tips) {
                DDYListItem(requireContext(), null).also { tipItem: DDYListItem ->
                    tipItem.setIcon(tip.iconLigature)
                    // iconBackgroundColor is a color resource id, so it is resolved to a color int
                    // against the current context here.
                    tipItem.setStyleAndBackground(
                        Icon.RoundedIconStyle(Icon.IconSize.SMALL),
                        ContextCompat.getColor(requireContext(), tip.iconBackgroundColor))
                    tipItem.label = tip.label
                }.also { tipItem: DDYListItem ->
                    detailsListGroup.addChildView(
                        tipItem, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                }
            }

            // This button shows the disclaimer text and, like the close button, only dismisses the
            // screen.
            contactSupportButton.text = viewModel.disclaimer
            contactSupportButton.setOnClickListener {
                sendWorkflowEvent(BiometricSelfieTipsEvent.Dismiss)
            }
        }
    }

}
