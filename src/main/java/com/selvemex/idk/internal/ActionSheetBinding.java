package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.list.DDYIconView;

/**
 * Views of an action sheet: title, message, close icon, confirm button and a footer FrameLayout.
 */
public final class ActionSheetBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final DDYButtonPrimary confirmButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final DDYIconView closeIcon;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final FrameLayout footer;

  /**
   * titleText and messageText are both TextView, so swapping them still compiles. Keep the order.
   */
  public ActionSheetBinding(@NonNull FrameLayout rootView,
      @NonNull DDYButtonPrimary confirmButton, @NonNull TextView titleText,
      @NonNull DDYIconView closeIcon, @NonNull TextView messageText,
      @NonNull FrameLayout footer) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.closeIcon = closeIcon;
    this.messageText = messageText;
    this.footer = footer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
