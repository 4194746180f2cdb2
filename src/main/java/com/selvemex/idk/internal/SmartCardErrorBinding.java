/*
 * Holds an error screen's views under a ConstraintLayout root: a nested
 * DestructiveSecondaryBinding, an error alert and a smart card item.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;
import com.selvemex.uicomponents.sdk.alerts.DDYErrorAlert;

public final class SmartCardErrorBinding implements ViewBinding {
    /**
     * Holds another binding rather than a view, so its views are reached through that binding's
     * fields.
     */
    @NonNull
    public final DestructiveSecondaryBinding contentLayout;
    @NonNull
    public final DDYErrorAlert errorAlert;
    @NonNull
    public final AuthenticateSmartCardItem smartCardItem;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Views are stored as given; nothing checks that they belong to rootView.
     */
    public SmartCardErrorBinding(@NonNull ConstraintLayout rootView, @NonNull DestructiveSecondaryBinding contentLayout,
                                  @NonNull DDYErrorAlert errorAlert, @NonNull AuthenticateSmartCardItem smartCardItem) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.errorAlert = errorAlert;
        this.smartCardItem = smartCardItem;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
