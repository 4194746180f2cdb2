/*
 * View binding that holds a ConstraintLayout root and the single primary button found under it;
 * bind resolves the button by id before it builds the holder.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

public final class ButtonBinding implements ViewBinding {
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final DDYButtonPrimary button;

    public ButtonBinding(@NonNull ConstraintLayout root, @NonNull DDYButtonPrimary button) {
        this.root = root;
        this.button = button;
    }

    /**
     * Binds the views of idk_fragment_two_factor_success; a missing view throws, naming its id.
     */
    @NonNull
    public static ButtonBinding bind(@NonNull View rootView) {
        int id;
        // The button comes from R.id.two_factor_success_button.
        id = R.id.two_factor_success_button;
        DDYButtonPrimary button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root view itself is cast to ConstraintLayout, so any other root type throws
        // ClassCastException after the button lookup succeeds.
        return new ButtonBinding((ConstraintLayout) rootView, button);
    }
}
