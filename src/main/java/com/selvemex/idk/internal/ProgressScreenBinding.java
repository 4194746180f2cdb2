/*
 * Holds typed references to the views of a progress screen rooted in a ConstraintLayout, with
 * texts, a loading icon, an animating progress bar, an inner layout and a done button. There is no
 * bind method, so the caller must find all eight views and pass them to the constructor, and each
 * is declared non-null.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.camera.ui.AnimatingProgressBar;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class ProgressScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DDYTextView headerText;

  @NonNull
  public final DDYFontIconTextView loadingIcon;

  @NonNull
  public final DDYTextView resultText;

  @NonNull
  public final DDYTextView remainingTimeText;

  @NonNull
  public final AnimatingProgressBar progressBar;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final DDYButtonPrimary doneButton;

  /**
   * Stores each view unchanged; rootView and mainLayout are separate parameters and are not
   * required to be the same layout.
   */
  public ProgressScreenBinding(@NonNull ConstraintLayout rootView, @NonNull DDYTextView headerText,
      @NonNull DDYFontIconTextView loadingIcon, @NonNull DDYTextView resultText,
      @NonNull DDYTextView remainingTimeText, @NonNull AnimatingProgressBar progressBar,
      @NonNull ConstraintLayout mainLayout, @NonNull DDYButtonPrimary doneButton) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.loadingIcon = loadingIcon;
    this.resultText = resultText;
    this.remainingTimeText = remainingTimeText;
    this.progressBar = progressBar;
    this.mainLayout = mainLayout;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
