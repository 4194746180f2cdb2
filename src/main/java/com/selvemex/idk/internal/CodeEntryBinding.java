/*
 * Binds the views of the idk_fragment_enter_otp layout under a ScrollView root: a description
 * text, a confirm button, a numeric code input and two ResendCodeButton views. bind looks up five
 * ids in a fixed order, throws at the first one missing, and casts the root only after all are
 * found.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.ResendCodeButton;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class CodeEntryBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final DDYTextView descriptionText;
    @NonNull
    public final DDYButtonPrimary confirmButton;
    /**
     * resendSmsButton and resendCallButton share the ResendCodeButton type; they are bound from
     * enter_otp_resend_code_button and enter_otp_no_access_button, and swapping the ids or the
     * constructor arguments would compile.
     */
    @NonNull
    public final ResendCodeButton resendSmsButton;
    @NonNull
    public final DDYNumericInputLayout codeInput;
    @NonNull
    public final ResendCodeButton resendCallButton;

    /**
     * Parameter order differs from field order: confirmButton comes second and codeInput fourth;
     * the constructor stores each argument unchecked.
     */
    public CodeEntryBinding(@NonNull ScrollView rootView, @NonNull DDYTextView descriptionText, @NonNull DDYButtonPrimary confirmButton, @NonNull ResendCodeButton resendSmsButton, @NonNull DDYNumericInputLayout codeInput, @NonNull ResendCodeButton resendCallButton) {
        this.rootView = rootView;
        this.descriptionText = descriptionText;
        this.confirmButton = confirmButton;
        this.resendSmsButton = resendSmsButton;
        this.codeInput = codeInput;
        this.resendCallButton = resendCallButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_enter_otp; a missing view throws, naming its id.
     */
    @NonNull
    public static CodeEntryBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the exception names the id that failed; the
        // lookups run description text, confirm button, resend button, code input, then
        // enter_otp_no_access_button.
        int id;
        id = R.id.enter_otp_confirm_code_message;
        DDYTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
        if (descriptionText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.enter_otp_continue_button;
        DDYButtonPrimary confirmButton = ViewBindings.findChildViewById(rootView, id);
        if (confirmButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.enter_otp_resend_code_button;
        ResendCodeButton resendSmsButton = ViewBindings.findChildViewById(rootView, id);
        if (resendSmsButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.enter_otp_numeric_input_layout;
        DDYNumericInputLayout codeInput = ViewBindings.findChildViewById(rootView, id);
        if (codeInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.enter_otp_no_access_button;
        ResendCodeButton resendCallButton = ViewBindings.findChildViewById(rootView, id);
        if (resendCallButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException when rootView is not a ScrollView, which can happen
        // only after all five lookups have passed.
        return new CodeEntryBinding((ScrollView) rootView, descriptionText, confirmButton, resendSmsButton, codeInput, resendCallButton);
    }
}
