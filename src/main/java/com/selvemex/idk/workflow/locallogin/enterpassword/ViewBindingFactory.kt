/*
 * Builds the password form binding from an inflated layout by looking up each required child view
 * by id.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword

import android.view.View
import android.widget.ScrollView
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.internal.TextInputFormBinding
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.list.DDYListItem

/**
 * A function object, so that it can be passed to ViewBindingHolder.initBinding.
 */
internal class ViewBindingFactory(
  private val view: View,
) : () -> TextInputFormBinding {
  override fun invoke(): TextInputFormBinding {
    // Holds the id being looked up; when a lookup fails, it still holds that id, so the error
    // names the missing view.
    var viewId: Int
    val emailListItem: DDYListItem?
    val forgotButton: DDYTextLinkButtonS?
    val loginButton: DDYButtonPrimary?
    val inputLayout: DDYTextInputLayout?
    view.run {
      viewId = R.id.enter_password_email_list_item
      emailListItem = ViewBindings.findChildViewById<DDYListItem?>(this, viewId)
      if (emailListItem != null) {
        viewId = R.id.enter_password_forgot_button
        forgotButton = ViewBindings.findChildViewById<DDYTextLinkButtonS?>(this, viewId)
        if (forgotButton != null) {
          viewId = R.id.enter_password_group
          // The list group is checked for presence but is not kept in the binding.
          if (ViewBindings.findChildViewById<DDYListGroup?>(this, viewId) != null) {
            viewId = R.id.enter_password_login_button
            loginButton = ViewBindings.findChildViewById<DDYButtonPrimary?>(this, viewId)
            if (loginButton != null) {
              viewId = R.id.enter_password_text_input
              inputLayout = ViewBindings.findChildViewById<DDYTextInputLayout?>(view, viewId)
              if (inputLayout != null) {
                // The root is cast to ScrollView, so a root of another type fails here with a
                // ClassCastException.
                return TextInputFormBinding(
                  (this as ScrollView),
                  emailListItem,
                  forgotButton,
                  loginButton,
                  inputLayout
                )
              }
            }
          }
        }
      }
    }
    // For example, a missing login button gives the message with the resource name of
    // enter_password_login_button appended.
    val resourceName = view.resources.getResourceName(viewId)
    throw NullPointerException(NPE_MESSAGE.plus(resourceName))
  }

  companion object {
    const val NPE_MESSAGE = "Missing required view with ID: "
  }
}
