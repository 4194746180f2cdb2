/*
 * Holds the TOTP entry screen's root and five views: the continue button, the message text, the
 * no-access link, the numeric TOTP input and the enter-on-device link. The class has no bind
 * method, so it is built only through its constructor from views the caller has already found.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Binding for idk_fragment_enter_totp; EnterTotpFragment looks its views up itself (bindViews).
 */
public final class EnterTotpBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final DDYButtonPrimary continueButton;
    @NonNull
    public final DDYTextView messageText;
    @NonNull
    public final DDYTextLinkButtonS noAccessButton;
    @NonNull
    public final DDYNumericInputLayout totpInput;
    @NonNull
    public final DDYTextLinkButtonS enterTotpOnDeviceButton;

    public EnterTotpBinding(@NonNull ScrollView rootView, @NonNull DDYButtonPrimary continueButton, @NonNull DDYTextView messageText,
            @NonNull DDYTextLinkButtonS noAccessButton, @NonNull DDYNumericInputLayout totpInput,
            @NonNull DDYTextLinkButtonS enterTotpOnDeviceButton) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.messageText = messageText;
        this.noAccessButton = noAccessButton;
        this.totpInput = totpInput;
        this.enterTotpOnDeviceButton = enterTotpOnDeviceButton;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }
}
