package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.list.DDYListItem;
import com.selvemex.uicomponents.sdk.list.DDYListValueItem;

/**
 * Views of a smart card details layout. The root is a ScrollView, so the whole content scrolls.
 * container and contentLayout are two different views.
 */
public final class SmartCardDetailsBinding implements ViewBinding {

  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final DDYListItem nameItem;

  @NonNull
  public final DDYWarningAlert warningAlert;

  @NonNull
  public final DDYTextLinkButtonS linkButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AuthenticateSmartCardItem smartCardItem;

  @NonNull
  public final DDYListValueItem typeItem;

  @NonNull
  public final DDYListValueItem serialItem;

  @NonNull
  public final DDYListValueItem validUntilItem;

  @NonNull
  public final DDYListValueItem issuerItem;

  @NonNull
  public final DDYListValueItem statusItem;

  @NonNull
  public final DDYListValueItem lastUsedItem;

  /**
   * All thirteen views are required. Pass them in declared order: several share the
   * DDYListValueItem type, so a swapped pair still compiles.
   */
  public SmartCardDetailsBinding(@NonNull ScrollView rootView, @NonNull FrameLayout container,
      @NonNull DDYListItem nameItem, @NonNull DDYWarningAlert warningAlert,
      @NonNull DDYTextLinkButtonS linkButton, @NonNull ConstraintLayout contentLayout,
      @NonNull AuthenticateSmartCardItem smartCardItem, @NonNull DDYListValueItem typeItem,
      @NonNull DDYListValueItem serialItem, @NonNull DDYListValueItem validUntilItem,
      @NonNull DDYListValueItem issuerItem, @NonNull DDYListValueItem statusItem,
      @NonNull DDYListValueItem lastUsedItem) {
    this.rootView = rootView;
    this.container = container;
    this.nameItem = nameItem;
    this.warningAlert = warningAlert;
    this.linkButton = linkButton;
    this.contentLayout = contentLayout;
    this.smartCardItem = smartCardItem;
    this.typeItem = typeItem;
    this.serialItem = serialItem;
    this.validUntilItem = validUntilItem;
    this.issuerItem = issuerItem;
    this.statusItem = statusItem;
    this.lastUsedItem = lastUsedItem;
  }

  /**
   * Returns the ScrollView, the outermost view to attach.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
