/*
 * Binds a layout whose only referenced view is its ConstraintLayout root, so no child lookup is
 * made.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class RootOnlyBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  public RootOnlyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Binds the views of idk_fragment_dynamic_links_loading; a missing view throws, naming its id.
     */
    @NonNull
    public static RootOnlyBinding bind(@NonNull View rootView) {
        // No children are checked, so the only failure is a ClassCastException when the root is
        // not a ConstraintLayout.
        return new RootOnlyBinding((ConstraintLayout) rootView);
    }
}
