package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;

/**
 * Holds the views of one inflated layout. getRoot returns the scroll container with the two
 * buttons.
 */
public final class DialogBinding implements ViewBinding {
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

    /**
     * Views arrive already looked up; the constructor only stores them.
     */
    public DialogBinding(@NonNull NestedScrollView root, @NonNull DDYButtonDestructive destructiveButton, @NonNull DDYButtonSecondary secondaryButton) {
        this.root = root;
        this.destructiveButton = destructiveButton;
        this.secondaryButton = secondaryButton;
    }
}
