/*
 * Holds a ConstraintLayout root and one text view, created by bind from an inflated tree.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class SingleTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DDYTextView infoText;

  public SingleTextBinding(@NonNull ConstraintLayout rootView, @NonNull DDYTextView infoText) {
    this.rootView = rootView;
    this.infoText = infoText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Binds the views of idk_fragment_evidence_payload_un_supported; a missing view throws, naming its id.
     */
    @NonNull
    public static SingleTextBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.title;
        // The text view is looked up by R.id.title; if it is absent, bind throws
        // NullPointerException naming that id.
        DDYTextView infoText = ViewBindings.findChildViewById(rootView, id);
        if (infoText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root must be a ConstraintLayout, or the cast throws ClassCastException.
        return new SingleTextBinding((ConstraintLayout) rootView, infoText);
    }
}
