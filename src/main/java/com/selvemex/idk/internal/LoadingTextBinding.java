package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.icon.DDYLoadingFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Holds the views of one inflated layout: a FrameLayout root around a ConstraintLayout with two
 * icons, two texts and a link button. All fields are final and non-null.
 */
public final class LoadingTextBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final DDYFontIconTextView icon;

  @NonNull
  public final DDYLoadingFontIconTextView loadingIcon;

  @NonNull
  public final DDYTextView titleText;

  @NonNull
  public final DDYTextView subtitleText;

  @NonNull
  public final DDYTextLinkButtonS linkButton;

  public LoadingTextBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout container,
      @NonNull DDYFontIconTextView icon, @NonNull DDYLoadingFontIconTextView loadingIcon,
      @NonNull DDYTextView titleText, @NonNull DDYTextView subtitleText,
      @NonNull DDYTextLinkButtonS linkButton) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.loadingIcon = loadingIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.linkButton = linkButton;
  }

  /**
   * Returns the outer FrameLayout, not container, so this is the view to attach to a parent.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
