/*
 * Holds a smart card item, a numeric input and a text link button under a ScrollView root that
 * getRoot returns.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;

public final class SmartCardNumericBinding implements ViewBinding {
    @NonNull
    public final AuthenticateSmartCardItem smartCardItem;
    @NonNull
    public final DDYNumericInputLayout numericInput;
    @NonNull
    public final DDYTextLinkButtonS linkButton;

    @NonNull
    public final ScrollView root;

    public SmartCardNumericBinding(@NonNull ScrollView root, @NonNull AuthenticateSmartCardItem smartCardItem,
                                   @NonNull DDYNumericInputLayout numericInput, @NonNull DDYTextLinkButtonS linkButton) {
        this.root = root;
        this.smartCardItem = smartCardItem;
        this.numericInput = numericInput;
        this.linkButton = linkButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
