/*
 * Holds typed references to a scroll-rooted screen with a numeric input, a smart card item, a
 * text-link button and an info alert, filled by bind from an inflated view tree. bind checks the
 * four children in order and throws at the first one it cannot find, so it never returns a binding
 * with a view missing.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.SignSmartCardItem;
import com.selvemex.uicomponents.sdk.alerts.DDYInfoAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;

public final class SignSmartCardBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final DDYNumericInputLayout otpInputField;

  @NonNull
  public final SignSmartCardItem smartCardItemView;

  @NonNull
  public final DDYTextLinkButtonS forgotPinButton;

  @NonNull
  public final DDYInfoAlert smartCardLockedAlert;

  /**
   * Stores the views unchecked; bind does the checking.
   */
  public SignSmartCardBinding(@NonNull ScrollView rootView,
      @NonNull DDYNumericInputLayout otpInputField, @NonNull SignSmartCardItem smartCardItemView,
      @NonNull DDYTextLinkButtonS forgotPinButton, @NonNull DDYInfoAlert smartCardLockedAlert) {
    this.rootView = rootView;
    this.otpInputField = otpInputField;
    this.smartCardItemView = smartCardItemView;
    this.forgotPinButton = forgotPinButton;
    this.smartCardLockedAlert = smartCardLockedAlert;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Binds the views of idk_fragment_sign_pin_approval; a missing view throws, naming its id.
     */
    @NonNull
    public static SignSmartCardBinding bind(@NonNull View rootView) {
        // id holds the id of the current lookup, which lets the message name the missing view.
        int id;
        id = R.id.authenticator_numeric_pin_layout;
        // The input comes from authenticator_numeric_pin_layout but is stored as otpInputField;
        // name and id differ, so search by id when changing the layout.
        DDYNumericInputLayout otpInputField = ViewBindings.findChildViewById(rootView, id);
        if (otpInputField == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.authenticator_smart_card_item;
        // smartCardItemView comes from authenticator_smart_card_item and forgotPinButton from
        // idk_forgot_pin_button.
        SignSmartCardItem smartCardItemView = ViewBindings.findChildViewById(rootView, id);
        if (smartCardItemView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.idk_forgot_pin_button;
        DDYTextLinkButtonS forgotPinButton = ViewBindings.findChildViewById(rootView, id);
        if (forgotPinButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.warning_info_alert;
        // smartCardLockedAlert comes from warning_info_alert.
        DDYInfoAlert smartCardLockedAlert = ViewBindings.findChildViewById(rootView, id);
        if (smartCardLockedAlert == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Casting rootView to ScrollView throws ClassCastException if the layout root has another
        // type, even when every child was found.
        return new SignSmartCardBinding((ScrollView) rootView, otpInputField, smartCardItemView, forgotPinButton, smartCardLockedAlert);
    }
}
