/*
 * Gives the remote smart card login screen typed access to its seven views. bind looks each child
 * up by id through require, casts the root to NestedScrollView and hands everything to the
 * constructor, which only stores the references; getRoot then returns that scroll view.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.ResendCodeButton;
import com.selvemex.idk.workflow.locallogin.remotesmartcard.AuthenticatorSmartCardItem;
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Binding for idk_fragment_remote_smartcard_login: the pending-request image and text, the smart
 * card asked to approve, the timeout alert, the resend button and the no-access button.
 */
public final class RemoteSmartCardLoginBinding implements ViewBinding {
    /**
     * Every field is final and set only in the constructor, so each one keeps the view it was
     * bound with for the life of the binding.
     */
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final ImageView loginSmartcardImage;
    @NonNull
    public final DDYTextView loginSmartcardExplanationText;
    @NonNull
    public final AuthenticatorSmartCardItem loginSmartcardSmartcardItem;
    @NonNull
    public final DDYWarningAlert loginRemoteSmartcardTimeoutDialog;
    @NonNull
    public final ResendCodeButton loginSmartcardResendButton;
    @NonNull
    public final DDYTextLinkButtonS loginSmartcardNoAccessButton;

    public RemoteSmartCardLoginBinding(@NonNull NestedScrollView rootView, @NonNull ImageView loginSmartcardImage,
            @NonNull DDYTextView loginSmartcardExplanationText, @NonNull AuthenticatorSmartCardItem loginSmartcardSmartcardItem,
            @NonNull DDYWarningAlert loginRemoteSmartcardTimeoutDialog, @NonNull ResendCodeButton loginSmartcardResendButton,
            @NonNull DDYTextLinkButtonS loginSmartcardNoAccessButton) {
        this.rootView = rootView;
        this.loginSmartcardImage = loginSmartcardImage;
        this.loginSmartcardExplanationText = loginSmartcardExplanationText;
        this.loginSmartcardSmartcardItem = loginSmartcardSmartcardItem;
        this.loginRemoteSmartcardTimeoutDialog = loginRemoteSmartcardTimeoutDialog;
        this.loginSmartcardResendButton = loginSmartcardResendButton;
        this.loginSmartcardNoAccessButton = loginSmartcardNoAccessButton;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * T is inferred from the constructor parameter each call fills, so a view of the wrong class
     * fails with a ClassCastException at that call, not inside the lookup.
     */
    private static <T extends View> T require(@NonNull View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        // A null result means no view with this id exists under rootView in the inflated layout.
        if (view == null) {
            // getResourceName turns the numeric id into its resource name, so the message names
            // the layout id instead of a bare number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    /**
     * Binds the views of idk_fragment_remote_smartcard_login; a missing view throws, naming its id.
     */
    @NonNull
    public static RemoteSmartCardLoginBinding bind(@NonNull View rootView) {
        // The root cast fails if the layout root is not a NestedScrollView; the arguments are
        // evaluated in order, so the first missing view is the one reported.
        return new RemoteSmartCardLoginBinding(
                (NestedScrollView) rootView,
                require(rootView, R.id.login_smartcard_image),
                require(rootView, R.id.login_smartcard_explanation_text),
                require(rootView, R.id.login_smartcard_smartcard_item),
                require(rootView, R.id.login_remote_smartcard_timeout_dialog),
                require(rootView, R.id.login_smartcard_resend_button),
                require(rootView, R.id.login_smartcard_no_access_button));
    }
}
