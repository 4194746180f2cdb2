/*
 * Pairs the renewal warning layout's root with its primary button; there is no inflate or bind
 * here, so the constructor is the only way to build it.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

/**
 * The renewal warning screen (idk_fragment_renew_smart_card_warning): its root and the close button.
 * RenewSmartCardWarningFragment.RenewSmartCardWarningBinder looks the views up.
 */
public final class RenewSmartCardWarningBinding implements ViewBinding {
    /**
     * Private, unlike the button; read it through getRoot, which narrows ViewBinding's View to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final DDYButtonPrimary primary;

    public RenewSmartCardWarningBinding(@NonNull ConstraintLayout rootView, @NonNull DDYButtonPrimary primary) {
        this.rootView = rootView;
        this.primary = primary;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
