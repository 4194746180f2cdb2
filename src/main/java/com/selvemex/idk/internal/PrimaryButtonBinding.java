/*
 * Binds a ConstraintLayout root that must hold one DDYButtonPrimary under the delete-success
 * button id. bind looks the button up beneath the root, throws with its resource name if it is
 * absent, and otherwise stores root and button.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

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

    /**
     * Binds the views of idk_fragment_delete_smart_card_success; a missing view throws, naming its id.
     */
    @NonNull
    public static PrimaryButtonBinding bind(@NonNull View rootView) {
        int id;
        // Only this one child is required; other views in the layout are not reachable through the
        // binding.
        id = R.id.delete_smart_card_success_button;
        DDYButtonPrimary button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root must be a ConstraintLayout, or the cast throws after the button was found.
        return new PrimaryButtonBinding((ConstraintLayout) rootView, button);
    }
}
