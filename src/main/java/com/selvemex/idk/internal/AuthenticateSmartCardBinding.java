/*
 * Gives typed access to five child views of a scroll-view screen: a primary button, a warning
 * alert, a content container, a message text and a smart card item. bind looks up each child under
 * the root in a fixed order and throws NullPointerException naming the first id it cannot find.
 * Only after all five are found does it cast the root to ScrollView and build the binding. The
 * constructor does no lookups, so callers that build a binding directly must pass non-null views
 * themselves.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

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

    /**
     * Binds the views of idk_fragment_smartcard_creation; a missing view throws, naming its id.
     */
    @NonNull
    public static AuthenticateSmartCardBinding bind(@NonNull View rootView) {
        // One id variable is reused for each lookup, so the error message names the id that was
        // just searched for.
        int id;
        id = R.id.primary_button;
        DDYButtonPrimary ddyButtonPrimary = ViewBindings.findChildViewById(rootView, id);
        if (ddyButtonPrimary == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.warning_alert;
        DDYWarningAlert ddyWarningAlert = ViewBindings.findChildViewById(rootView, id);
        if (ddyWarningAlert == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The container field is found under the id smart_card_creation_content; the field name
        // and the id differ, so search by id when changing the layout.
        id = R.id.smart_card_creation_content;
        ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
        if (constraintLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.message_text;
        DDYTextView ddyTextView = ViewBindings.findChildViewById(rootView, id);
        if (ddyTextView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.smart_card_item;
        AuthenticateSmartCardItem authenticateSmartCardItem = ViewBindings.findChildViewById(rootView, id);
        if (authenticateSmartCardItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root is cast last, so a missing child is reported before a root of the wrong type,
        // which would throw ClassCastException here.
        return new AuthenticateSmartCardBinding((ScrollView) rootView, ddyButtonPrimary, ddyWarningAlert, constraintLayout, ddyTextView, authenticateSmartCardItem);
    }
}
