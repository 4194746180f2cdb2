/*
 * Holds a ConstraintLayout root together with a destructive-style button and a secondary-style
 * button from the UI library. With no inflate or bind method it does no id lookup; the constructor
 * stores the three views as given, and getRoot returns the layout.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;

public final class DestructiveSecondaryBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DDYButtonDestructive destructiveButton;

  @NonNull
  public final DDYButtonSecondary secondaryButton;

  public DestructiveSecondaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull DDYButtonDestructive destructiveButton,
      @NonNull DDYButtonSecondary secondaryButton) {
    this.rootView = rootView;
    this.destructiveButton = destructiveButton;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
