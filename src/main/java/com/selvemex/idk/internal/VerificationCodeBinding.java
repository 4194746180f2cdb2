/*
 * Binds a ScrollView-rooted code entry screen with four required children: a submit button, a
 * message text, a numeric code input and a resend button. bind looks them up in that order under
 * the ids submit_button, message_text, code_input and resend_button, throws on the first one
 * absent, and casts the root last. Since these ids carry no screen prefix, bind succeeds on any
 * ScrollView-rooted view that holds matching ids and types.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.ResendCodeButton;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class VerificationCodeBinding implements ViewBinding {

  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final DDYButtonPrimary submitButton;

  @NonNull
  public final DDYTextView messageText;

  @NonNull
  public final DDYNumericInputLayout codeInput;

  @NonNull
  public final ResendCodeButton resendButton;

  public VerificationCodeBinding(@NonNull ScrollView rootView,
      @NonNull DDYButtonPrimary submitButton, @NonNull DDYTextView messageText,
      @NonNull DDYNumericInputLayout codeInput, @NonNull ResendCodeButton resendButton) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.messageText = messageText;
    this.codeInput = codeInput;
    this.resendButton = resendButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Binds the views of idk_fragment_register_confirm_email; a missing view throws, naming its id.
     */
    @NonNull
    public static VerificationCodeBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.submit_button;
        // A view with this id but another type throws ClassCastException at this assignment
        // instead of the missing-view error.
        DDYButtonPrimary submitButton = ViewBindings.findChildViewById(rootView, id);
        if (submitButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.message_text;
        DDYTextView messageText = ViewBindings.findChildViewById(rootView, id);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.code_input;
        // The code input must be a DDYNumericInputLayout; a plain input view under code_input
        // fails at this assignment.
        DDYNumericInputLayout codeInput = ViewBindings.findChildViewById(rootView, id);
        if (codeInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.resend_button;
        // resendButton uses the module's own ResendCodeButton type, so the layout must declare
        // that class under this id.
        ResendCodeButton resendButton = ViewBindings.findChildViewById(rootView, id);
        if (resendButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root must be a ScrollView; the cast runs only after all four lookups pass.
        return new VerificationCodeBinding((ScrollView) rootView, submitButton, messageText, codeInput, resendButton);
    }
}
