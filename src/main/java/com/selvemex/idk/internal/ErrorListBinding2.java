package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.alerts.DDYErrorAlert;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.content.DDYScrollView;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;

/**
 * Final references to an error screen: an alert, a details list group and a support button inside
 * a DDYScrollView root.
 */
public final class ErrorListBinding2 implements ViewBinding {
  @NonNull
  public final DDYScrollView rootView;

  @NonNull
  public final DDYErrorAlert errorDetailsAlert;

  @NonNull
  public final DDYListGroup detailsListGroup;

  @NonNull
  public final DDYButtonPrimary contactSupportButton;

  public ErrorListBinding2(@NonNull DDYScrollView rootView,
      @NonNull DDYErrorAlert errorDetailsAlert, @NonNull DDYListGroup detailsListGroup,
      @NonNull DDYButtonPrimary contactSupportButton) {
    this.rootView = rootView;
    this.errorDetailsAlert = errorDetailsAlert;
    this.detailsListGroup = detailsListGroup;
    this.contactSupportButton = contactSupportButton;
  }

  /**
   * That scroll view root is what callers attach.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
