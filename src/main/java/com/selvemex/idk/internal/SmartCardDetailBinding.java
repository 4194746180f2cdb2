/*
 * Holds typed references to a screen with a smart card item, a description text and a bottom pair
 * of buttons, which are wrapped in a TwoButtonBinding. bind looks up the five views in nested
 * order and throws NullPointerException naming the first one that is absent, building nothing in
 * that case.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvemex.idk.R;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;

import com.selvemex.idk.views.smartcard.SignSmartCardItem;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class SmartCardDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SignSmartCardItem signSmartCardItemView;

  @NonNull
  public final TwoButtonBinding twoButtonLayout;

  @NonNull
  public final DDYTextView transactionDescriptionText;

  /**
   * Stores the views as given; bind does the checks.
   */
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

  /**
   * Binds the views of idk_fragment_sign_request_approve, the two bottom buttons through their
   * own binding; a missing view throws, naming its id.
   */
  @NonNull
  public static SmartCardDetailBinding bind(@NonNull View rootView) {
    // Each branch sets id before its lookup, so when any lookup fails the single throw at the end
    // reports that id; success returns from inside the innermost branch.
    int id = R.id.smart_card_item;
    SignSmartCardItem signSmartCardItemView = ViewBindings.findChildViewById(rootView, id);
    if (signSmartCardItemView != null) {
      id = R.id.bottom_button_view;
      ConstraintLayout bottomButtonView = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonView != null) {
        id = R.id.bottom_layout_neutral_button;
        // Both buttons are searched for from rootView, not from bottomButtonView, so they are
        // found anywhere below the root.
        DDYButtonSecondary cancelButton = ViewBindings.findChildViewById(rootView, id);
        if (cancelButton != null) {
          id = R.id.bottom_layout_positive_button;
          DDYButtonPrimary confirmButton = ViewBindings.findChildViewById(rootView, id);
          if (confirmButton != null) {
            id = R.id.description_text;
            DDYTextView transactionDescriptionText = ViewBindings.findChildViewById(rootView, id);
            if (transactionDescriptionText != null) {
              // TwoButtonBinding is built from the container and both buttons; the root cast
              // throws ClassCastException if the root is not a ConstraintLayout.
              return new SmartCardDetailBinding((ConstraintLayout) rootView, signSmartCardItemView,
                  new TwoButtonBinding(bottomButtonView, cancelButton, confirmButton), transactionDescriptionText);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
