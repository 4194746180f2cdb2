/*
 * Holds a nested-scroll-view root together with a destructive button and a secondary button as
 * typed, non-null fields. It has no static lookup method, so instances come only from its
 * constructor, which stores the three views as given without looking anything up. getRoot returns
 * the stored root.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;

public final class DialogBindingDestructive implements ViewBinding {
    @NonNull
    public final NestedScrollView root;

    @NonNull
    public final DDYButtonDestructive destructiveButton;

    @NonNull
    public final DDYButtonSecondary secondaryButton;

    public DialogBindingDestructive(@NonNull NestedScrollView rootView, @NonNull DDYButtonDestructive ddyButtonDestructive, @NonNull DDYButtonSecondary ddyButtonSecondary) {
        this.root = rootView;
        this.destructiveButton = ddyButtonDestructive;
        this.secondaryButton = ddyButtonSecondary;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }
}
