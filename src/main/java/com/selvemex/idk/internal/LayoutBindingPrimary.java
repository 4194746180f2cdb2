/*
 * Pairs a constraint-layout root with a primary button as non-null typed fields; the constructor
 * stores both as given and getRoot returns the root. No lookup happens here, so callers must
 * supply both views.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

public final class LayoutBindingPrimary implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final DDYButtonPrimary primaryButton;

    public LayoutBindingPrimary(@NonNull ConstraintLayout rootView, @NonNull DDYButtonPrimary ddyButtonPrimary) {
        this.root = rootView;
        this.primaryButton = ddyButtonPrimary;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }
}
