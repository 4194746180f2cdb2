package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.ResendCodeButton;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Views of a code entry screen in a scrolling root: message, numeric code input, submit button and
 * resend button.
 */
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

  /**
   * All four child views are required; none may be null.
   */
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

}
