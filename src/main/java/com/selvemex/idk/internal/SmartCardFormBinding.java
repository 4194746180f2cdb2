/*
 * Binds seven views under a ScrollView root: a link button, an info alert, a list group, a numeric
 * input, title and subtitle texts and a smart card item. bind looks each up in a fixed order and
 * throws on the first that is missing, so the binding exists only when all seven were found.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;
import com.selvemex.uicomponents.sdk.alerts.DDYInfoAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class SmartCardFormBinding implements ViewBinding {
    /**
     * The fields are final and set once by the constructor; every one is non-null after bind.
     */
    @NonNull
    public final DDYTextLinkButtonS linkButton;
    @NonNull
    public final DDYInfoAlert alert;
    @NonNull
    public final DDYListGroup listGroup;
    @NonNull
    public final DDYNumericInputLayout numericInput;
    @NonNull
    public final DDYTextView titleText;
    @NonNull
    public final AuthenticateSmartCardItem smartCardItem;
    @NonNull
    public final DDYTextView subtitleText;

    @NonNull
    public final ScrollView root;

    public SmartCardFormBinding(@NonNull ScrollView root, @NonNull DDYTextLinkButtonS linkButton,
                                @NonNull DDYInfoAlert alert, @NonNull DDYListGroup listGroup, @NonNull DDYNumericInputLayout numericInput,
                                @NonNull DDYTextView titleText, @NonNull AuthenticateSmartCardItem smartCardItem,
                                @NonNull DDYTextView subtitleText) {
        this.root = root;
        this.linkButton = linkButton;
        this.alert = alert;
        this.listGroup = listGroup;
        this.numericInput = numericInput;
        this.titleText = titleText;
        this.smartCardItem = smartCardItem;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    /**
     * Binds the views of idk_fragment_unlock_authenticator; a missing view throws, naming its id.
     */
    @NonNull
    public static SmartCardFormBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.link_button;
        // findChildViewById returns null instead of throwing, so each lookup is followed by its
        // own check.
        DDYTextLinkButtonS linkButton = ViewBindings.findChildViewById(rootView, id);
        if (linkButton == null) {
            // The message carries the full resource name in package:type/entry form, so a
            // mismatched layout can be traced.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Reusing id keeps the value for the view now sought, which is the one the error reports.
        id = R.id.alert;
        DDYInfoAlert alert = ViewBindings.findChildViewById(rootView, id);
        if (alert == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.list_group;
        DDYListGroup listGroup = ViewBindings.findChildViewById(rootView, id);
        if (listGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.numeric_input;
        // Later lookups run only if every earlier view was found; with link_button, alert and
        // list_group present but numeric_input absent, the exception names numeric_input.
        DDYNumericInputLayout numericInput = ViewBindings.findChildViewById(rootView, id);
        if (numericInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.title_text;
        DDYTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.smart_card_item;
        AuthenticateSmartCardItem smartCardItem = ViewBindings.findChildViewById(rootView, id);
        if (smartCardItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.subtitle_text;
        DDYTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // rootView itself must be a ScrollView; a different root type makes this cast throw
        // ClassCastException.
        return new SmartCardFormBinding((ScrollView) rootView, linkButton, alert, listGroup, numericInput, titleText, smartCardItem, subtitleText);
    }
}
