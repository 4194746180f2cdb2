package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.ResendCodeButton;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Holds the code verification screen's views; all are required and fixed after construction.
 */
public final class CodeVerificationBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final DDYButtonPrimary confirmButton;
    @NonNull
    public final DDYNumericInputLayout codeInput;
    @NonNull
    public final DDYTextLinkButtonS linkButton;
    @NonNull
    public final ResendCodeButton resendButton;
    @NonNull
    public final DDYTextView descriptionText;

    /**
     * Every argument has a distinct type, so an order mistake fails to compile. The order still
     * differs from the fields: descriptionText comes third here but is declared last.
     */
    public CodeVerificationBinding(@NonNull ScrollView rootView, @NonNull DDYButtonPrimary confirmButton, @NonNull DDYTextView descriptionText, @NonNull DDYTextLinkButtonS linkButton, @NonNull DDYNumericInputLayout codeInput, @NonNull ResendCodeButton resendButton) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.descriptionText = descriptionText;
        this.linkButton = linkButton;
        this.codeInput = codeInput;
        this.resendButton = resendButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
