package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

/**
 * Holds a primary button inside a NestedScrollView root.
 */
public final class ScrollButtonBinding implements ViewBinding {
    @NonNull
    public final DDYButtonPrimary button;

    @NonNull
    public final NestedScrollView root;

    /**
     * Both references are fixed at construction and must not be null.
     */
    public ScrollButtonBinding(@NonNull NestedScrollView root, @NonNull DDYButtonPrimary button) {
        this.root = root;
        this.button = button;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
