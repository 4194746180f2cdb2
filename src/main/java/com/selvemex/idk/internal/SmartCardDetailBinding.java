package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.SignSmartCardItem;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Final references to a smart card detail screen with a card item and description text.
 */
public final class SmartCardDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SignSmartCardItem signSmartCardItemView;

  /**
   * Typed as a nested binding rather than a view.
   */
  @NonNull
  public final TwoButtonBinding twoButtonLayout;

  @NonNull
  public final DDYTextView transactionDescriptionText;

  public SmartCardDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull SignSmartCardItem signSmartCardItemView, @NonNull TwoButtonBinding twoButtonLayout,
      @NonNull DDYTextView transactionDescriptionText) {
    this.rootView = rootView;
    this.signSmartCardItemView = signSmartCardItemView;
    this.twoButtonLayout = twoButtonLayout;
    this.transactionDescriptionText = transactionDescriptionText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
