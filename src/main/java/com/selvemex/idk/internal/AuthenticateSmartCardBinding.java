package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Binding for the smart-card authentication screen. It holds a scroll root, a primary button, a
 * warning alert, a container, message text and a smart-card item.
 */
public final class AuthenticateSmartCardBinding implements ViewBinding {
    @NonNull
    public final ScrollView root;

    @NonNull
    public final DDYButtonPrimary primaryButton;

    @NonNull
    public final DDYWarningAlert warningAlert;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final DDYTextView messageText;

    @NonNull
    public final AuthenticateSmartCardItem smartCardItem;

    /**
     * All six views must be non-null. They are only stored here, and nothing is inflated or wired.
     */
    public AuthenticateSmartCardBinding(@NonNull ScrollView rootView, @NonNull DDYButtonPrimary ddyButtonPrimary, @NonNull DDYWarningAlert ddyWarningAlert, @NonNull ConstraintLayout constraintLayout, @NonNull DDYTextView ddyTextView, @NonNull AuthenticateSmartCardItem authenticateSmartCardItem) {
        this.root = rootView;
        this.primaryButton = ddyButtonPrimary;
        this.warningAlert = ddyWarningAlert;
        this.container = constraintLayout;
        this.messageText = ddyTextView;
        this.smartCardItem = authenticateSmartCardItem;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }
}
