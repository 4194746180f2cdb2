/*
 * Inflates the workflow loading layout without a parent and binds its container, icons, texts and
 * try-again button into one LoadingTextBinding. Each child is looked up in turn by ID, and the
 * first missing one stops the chain and is named in the thrown exception.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.icon.DDYLoadingFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class LoadingBindingFactory(private val inflater: LayoutInflater) : () -> LoadingTextBinding {
  /**
   * Inflates a [LoadingTextBinding] instance by specifying the [inflater] in the constructor.
   *
   * @return The inflated [LoadingTextBinding]
   */
  override fun invoke(): LoadingTextBinding {
    val view = inflater.inflate(R.layout.idk_fragment_workflow_loading, null, false)
    // id is reassigned before each lookup, so when a lookup returns null it still holds the ID
    // that failed and the error below can name it.
    var id = R.id.fragment_workflow_loading_container
    val fragmentWorkflowLoadingContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
    if (fragmentWorkflowLoadingContainer != null) {
      id = R.id.workflow_loading_failed_icon
      val workflowLoadingFailedIcon = ViewBindings.findChildViewById<DDYFontIconTextView>(view, id)
      if (workflowLoadingFailedIcon != null) {
        id = R.id.workflow_loading_icon
        val workflowLoadingIcon = ViewBindings.findChildViewById<DDYLoadingFontIconTextView>(view, id)
        if (workflowLoadingIcon != null) {
          id = R.id.workflow_loading_sub_text
          val workflowLoadingSubText = ViewBindings.findChildViewById<DDYTextView>(view, id)
          if (workflowLoadingSubText != null) {
            id = R.id.workflow_loading_text
            val workflowLoadingText = ViewBindings.findChildViewById<DDYTextView>(view, id)
            if (workflowLoadingText != null) {
              id = R.id.workflow_loading_try_again_button
              val workflowLoadingTryAgainButton = ViewBindings.findChildViewById<DDYTextLinkButtonS>(view, id)
              if (workflowLoadingTryAgainButton != null) {
                // The inflated root must be a FrameLayout, otherwise this cast throws
                // ClassCastException.
                return LoadingTextBinding(view as FrameLayout, fragmentWorkflowLoadingContainer, workflowLoadingFailedIcon, workflowLoadingIcon, workflowLoadingSubText, workflowLoadingText, workflowLoadingTryAgainButton)
              }
            }
          }
        }
      }
    }

    // Reached only when a child lookup returned null; for example, if the sub text view is
    // missing, id holds workflow_loading_sub_text and its resource name is appended to the
    // message.
    val missingId = view.resources.getResourceName(id)
    throw NullPointerException("Missing required view with ID: ".plus(missingId))
  }
}
