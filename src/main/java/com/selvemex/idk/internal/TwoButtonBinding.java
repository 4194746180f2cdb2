/*
 * Holds a ConstraintLayout root with a secondary-style cancel button and a primary-style confirm
 * button. Without bind or inflate it does no lookups; the constructor stores the three views as
 * given, and getRoot returns the layout.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;

public final class TwoButtonBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DDYButtonSecondary cancelButton;

  @NonNull
  public final DDYButtonPrimary confirmButton;

  public TwoButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull DDYButtonSecondary cancelButton, @NonNull DDYButtonPrimary confirmButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
