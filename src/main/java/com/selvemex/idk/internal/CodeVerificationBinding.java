/*
 * Binds the views of the idk_fragment_enter_sms layout under a ScrollView root: a confirm button,
 * a description text, a text link button, a numeric code input and one ResendCodeButton. bind
 * looks up five ids in order, throws at the first that is missing, and casts the root to
 * ScrollView last.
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
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class CodeVerificationBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    /**
     * Bound from confirm_button, the first id bind looks for, so a layout lacking it fails before
     * any other check.
     */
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
     * Parameter order (confirm button, description, link, input, resend) differs from field order;
     * each child has its own type, so an argument in the wrong slot does not compile.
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

    /**
     * Binds the views of idk_fragment_enter_sms; a missing view throws, naming its id.
     */
    @NonNull
    public static CodeVerificationBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so the exception names the id that was not found;
        // with code_input and resend_button both absent it names code_input.
        int id;
        id = R.id.confirm_button;
        DDYButtonPrimary confirmButton = ViewBindings.findChildViewById(rootView, id);
        if (confirmButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.description_text;
        DDYTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
        if (descriptionText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.link_button;
        DDYTextLinkButtonS linkButton = ViewBindings.findChildViewById(rootView, id);
        if (linkButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.code_input;
        DDYNumericInputLayout codeInput = ViewBindings.findChildViewById(rootView, id);
        if (codeInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.resend_button;
        ResendCodeButton resendButton = ViewBindings.findChildViewById(rootView, id);
        if (resendButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException if rootView is not a ScrollView, after every lookup
        // has succeeded.
        return new CodeVerificationBinding((ScrollView) rootView, confirmButton, descriptionText, linkButton, codeInput, resendButton);
    }
}
