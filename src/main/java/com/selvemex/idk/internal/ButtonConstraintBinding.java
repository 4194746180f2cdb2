/*
 * Wraps a ConstraintLayout root and its one primary button, built by bind from an already inflated
 * view.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

public final class ButtonConstraintBinding implements ViewBinding {
    @NonNull
    public final DDYButtonPrimary button;

    @NonNull
    public final ConstraintLayout root;

    public ButtonConstraintBinding(@NonNull ConstraintLayout root, @NonNull DDYButtonPrimary button) {
        this.root = root;
        this.button = button;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    /**
     * Binds the views of idk_fragment_verify_smart_card_error; a missing view throws, naming its id.
     */
    @NonNull
    public static ButtonConstraintBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.verify_smart_card_error_close_button;
        // findChildViewById returns null rather than throwing, so the check below turns a missing
        // button into an exception naming the resource.
        DDYButtonPrimary button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // rootView must itself be a ConstraintLayout; any other type makes this cast throw
        // ClassCastException.
        return new ButtonConstraintBinding((ConstraintLayout) rootView, button);
    }
}
