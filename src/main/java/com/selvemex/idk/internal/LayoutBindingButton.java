/*
 * Binds a constraint-layout screen whose required child is a primary done button. bind looks up
 * the button under the root by its id and throws NullPointerException naming the resource if it is
 * not found. It then casts the root to ConstraintLayout and returns the binding, whose getRoot
 * yields that root.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

public final class LayoutBindingButton implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final DDYButtonPrimary primaryButton;

    public LayoutBindingButton(@NonNull ConstraintLayout rootView, @NonNull DDYButtonPrimary ddyButtonPrimary) {
        this.root = rootView;
        this.primaryButton = ddyButtonPrimary;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }

    /**
     * Binds the views of idk_fragment_success_sign; a missing view throws, naming its id.
     */
    @NonNull
    public static LayoutBindingButton bind(@NonNull View rootView) {
        int id;
        id = R.id.done_button;
        DDYButtonPrimary ddyButtonPrimary = ViewBindings.findChildViewById(rootView, id);
        if (ddyButtonPrimary == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // A root of any other type fails this cast with ClassCastException after the button lookup
        // has passed.
        return new LayoutBindingButton((ConstraintLayout) rootView, ddyButtonPrimary);
    }
}
