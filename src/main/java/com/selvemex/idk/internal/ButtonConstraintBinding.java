package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

/**
 * Holds a primary button inside a ConstraintLayout root.
 */
public final class ButtonConstraintBinding implements ViewBinding {
    @NonNull
    public final DDYButtonPrimary button;

    @NonNull
    public final ConstraintLayout root;

    /**
     * Both references are fixed at construction and must not be null.
     */
    public ButtonConstraintBinding(@NonNull ConstraintLayout root, @NonNull DDYButtonPrimary button) {
        this.root = root;
        this.button = button;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
