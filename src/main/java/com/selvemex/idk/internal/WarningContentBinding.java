/*
 * Holds typed references to the views of a warning screen rooted in a FrameLayout, with buttons,
 * content and footer containers, a message, a separator, an alert and an icon. There is no bind
 * method, so the caller must find all nine views and pass them in, and each is declared non-null.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;

public final class WarningContentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final DDYButtonPrimary primaryButton;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final View sectionSeparator;

  @NonNull
  public final DDYWarningAlert nfcWarningAlert;

  @NonNull
  public final ImageView warningIcon;

  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final DDYTextLinkButtonS secondaryButton;

  /**
   * Stores each view as given, with no lookup or type check.
   */
  public WarningContentBinding(@NonNull FrameLayout rootView,
      @NonNull DDYButtonPrimary primaryButton, @NonNull FrameLayout contentContainer,
      @NonNull TextView messageText, @NonNull View sectionSeparator,
      @NonNull DDYWarningAlert nfcWarningAlert, @NonNull ImageView warningIcon,
      @NonNull FrameLayout footerContainer, @NonNull DDYTextLinkButtonS secondaryButton) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.contentContainer = contentContainer;
    this.messageText = messageText;
    this.sectionSeparator = sectionSeparator;
    this.nfcWarningAlert = nfcWarningAlert;
    this.warningIcon = warningIcon;
    this.footerContainer = footerContainer;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
