/*
 * Holds typed references to a ConstraintLayout root and the primary button inside it, built from a
 * view that has already been inflated. bind finds the button by R.id.done_button, and getRoot
 * returns the same root to callers that only know the ViewBinding interface.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

public final class ConfirmButtonBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final DDYButtonPrimary button;

    public ConfirmButtonBinding(@NonNull ConstraintLayout rootView, @NonNull DDYButtonPrimary button) {
        this.rootView = rootView;
        this.button = button;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Binds the views of idk_fragment_continue; a missing view throws, naming its id.
     */
    @NonNull
    public static ConfirmButtonBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.done_button;
        DDYButtonPrimary button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast to ConstraintLayout comes only after the button lookup succeeds, so a missing
        // button is reported before a root of the wrong type would fail with ClassCastException.
        return new ConfirmButtonBinding((ConstraintLayout) rootView, button);
    }
}
