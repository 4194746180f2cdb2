/*
 * Builds a ProgressScreenBinding by hand from an inflated completion layout. It looks up each
 * required child view by resource id, one at a time. It stops with a NullPointerException that
 * names the first id it cannot find. Only when every view is present does it return the binding.
 */
package com.selvemex.idk.workflow.evidenceupload.upload

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.internal.ProgressScreenBinding
import com.selvemex.idk.workflow.camera.ui.AnimatingProgressBar
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class CompletionViewBinder(
    private val view: View
) {
    /**
     * Lookups run in a fixed order: bottom_subtitle, icon, main_subtitle, main_title,
     * progress_bar, then success_button. If several views are missing, only the first one in that
     * order is reported.
     */
    operator fun invoke(): ProgressScreenBinding {
        val id = R.id.bottom_subtitle
        val bottomSubtitle = ViewBindings.findChildViewById<DDYTextView>(view, id)
        if (bottomSubtitle == null) {
            // getResourceName turns the int id into its full resource name, so the exception
            // message points at the layout entry rather than a bare number.
            val missingId = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        } else {
            val iconId = R.id.icon
            val iconView = ViewBindings.findChildViewById<DDYFontIconTextView>(view, iconId)
            if (iconView == null) {
                val missingId = view.resources.getResourceName(iconId)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            } else {
                val mainSubtitleId = R.id.main_subtitle
                val mainSubtitle = ViewBindings.findChildViewById<DDYTextView>(view, mainSubtitleId)
                if (mainSubtitle == null) {
                    val missingId = view.resources.getResourceName(mainSubtitleId)
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            missingId
                        )
                    )
                } else {
                    val mainTitleId = R.id.main_title
                    val mainTitle = ViewBindings.findChildViewById<DDYTextView>(view, mainTitleId)
                    if (mainTitle == null) {
                        val missingId = view.resources.getResourceName(mainTitleId)
                        throw NullPointerException(
                            "Missing required view with ID: ".plus(
                                missingId
                            )
                        )
                    } else {
                        val progressBarId = R.id.progress_bar
                        val progressBar = ViewBindings.findChildViewById<AnimatingProgressBar>(
                            view,
                            progressBarId
                        )
                        if (progressBar == null) {
                            val missingId = view.resources.getResourceName(progressBarId)
                            throw NullPointerException(
                                "Missing required view with ID: ".plus(
                                    missingId
                                )
                            )
                        } else {
                            // The unchecked cast means a root that is not a ConstraintLayout fails
                            // with ClassCastException. That check runs before success_button is
                            // looked up, so a missing button in a non-ConstraintLayout root is
                            // never reported.
                            val constraintLayout = view as ConstraintLayout
                            val successButtonId = R.id.success_button
                            val successButton = ViewBindings.findChildViewById<DDYButtonPrimary>(
                                view,
                                successButtonId
                            )
                            return if (successButton == null) {
                                val missingId = view.resources.getResourceName(successButtonId)
                                throw NullPointerException(
                                    "Missing required view with ID: ".plus(
                                        missingId
                                    )
                                )
                            } else {
                                // The same root ConstraintLayout fills two binding slots: the
                                // binding's root and the layout that the fragment animates through
                                // its mainLayout property.
                                ProgressScreenBinding(
                                    constraintLayout,
                                    bottomSubtitle,
                                    iconView,
                                    mainSubtitle,
                                    mainTitle,
                                    progressBar,
                                    constraintLayout,
                                    successButton
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
