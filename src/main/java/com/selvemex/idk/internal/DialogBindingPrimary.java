package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

/**
 * Binding for a scrolling dialog with one primary button. getRoot returns the NestedScrollView.
 */
public final class DialogBindingPrimary implements ViewBinding {
    @NonNull
    public final NestedScrollView root;

    @NonNull
    public final DDYButtonPrimary primaryButton;

    public DialogBindingPrimary(@NonNull NestedScrollView rootView, @NonNull DDYButtonPrimary ddyButtonPrimary) {
        this.root = rootView;
        this.primaryButton = ddyButtonPrimary;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }
}
