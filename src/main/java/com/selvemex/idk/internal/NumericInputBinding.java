package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;

/**
 * Holds the views of one inflated layout. getRoot returns the scroll container around the numeric
 * input and both buttons.
 */
public final class NumericInputBinding implements ViewBinding {
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public final NestedScrollView root;

    @NonNull
    public final DDYButtonDestructive destructiveButton;

    @NonNull
    public final DDYButtonSecondary secondaryButton;

    @NonNull
    public final DDYNumericInputLayout numericInput;

    /**
     * Views arrive already looked up; the constructor only stores them.
     */
    public NumericInputBinding(@NonNull NestedScrollView root, @NonNull DDYButtonDestructive destructiveButton, @NonNull DDYButtonSecondary secondaryButton, @NonNull DDYNumericInputLayout numericInput) {
        this.root = root;
        this.destructiveButton = destructiveButton;
        this.secondaryButton = secondaryButton;
        this.numericInput = numericInput;
    }
}
