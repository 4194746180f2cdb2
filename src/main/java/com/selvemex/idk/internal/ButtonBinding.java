package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

/**
 * Holds the inflated layout's root and its single primary button.
 */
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
}
