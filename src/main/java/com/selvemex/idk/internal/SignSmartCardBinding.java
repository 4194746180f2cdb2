package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.SignSmartCardItem;
import com.selvemex.uicomponents.sdk.alerts.DDYInfoAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;

/**
 * Final references to the smart card sign screen: numeric input, card item, forgot-PIN link and a
 * locked-card alert, all held in a ScrollView root.
 */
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
   * Fields are assigned once here. Nothing in this class shows or hides the alert.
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
}
