package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

/**
 * Binding for a layout whose ConstraintLayout root holds a single primary button.
 */
public final class PrimaryButtonBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DDYButtonPrimary button;

  public PrimaryButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull DDYButtonPrimary button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
