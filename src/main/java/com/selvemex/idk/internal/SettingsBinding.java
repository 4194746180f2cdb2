/*
 * View binding for a ScrollView screen with a list item, a description text, a link button, a
 * primary button and a toggle. bind resolves the five children by id in that order and throws a
 * NullPointerException naming the first absent id. It then casts the root to ScrollView and builds
 * the holder.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.list.DDYListItem;
import com.selvemex.uicomponents.sdk.text.DDYTextView;
import com.selvemex.uicomponents.sdk.toggles.DDYToggle;

public final class SettingsBinding implements ViewBinding {
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public final ScrollView root;

    /**
     * Resolved from R.id.list_item.
     */
    @NonNull
    public final DDYListItem listItem;

    /**
     * Resolved from R.id.description_text.
     */
    @NonNull
    public final DDYTextView descriptionText;

    /**
     * Resolved from R.id.link_button.
     */
    @NonNull
    public final DDYTextLinkButtonS linkButton;

    /**
     * Resolved from R.id.primary_button, an id name ImageResultBinding also uses.
     */
    @NonNull
    public final DDYButtonPrimary primaryButton;

    /**
     * Resolved from R.id.toggle.
     */
    @NonNull
    public final DDYToggle toggle;

    public SettingsBinding(@NonNull ScrollView root, @NonNull DDYListItem listItem, @NonNull DDYTextView descriptionText, @NonNull DDYTextLinkButtonS linkButton, @NonNull DDYButtonPrimary primaryButton, @NonNull DDYToggle toggle) {
        this.root = root;
        this.listItem = listItem;
        this.descriptionText = descriptionText;
        this.linkButton = linkButton;
        this.primaryButton = primaryButton;
        this.toggle = toggle;
    }

    /**
     * Binds the views of idk_fragment_terms; a missing view throws, naming its id.
     */
    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.list_item;
        // Each lookup checks its result before the next one runs, so when several views are absent
        // only the first in this order is reported.
        DDYListItem listItem = ViewBindings.findChildViewById(rootView, id);
        if (listItem == null) {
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
        id = R.id.primary_button;
        DDYButtonPrimary primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.toggle;
        DDYToggle toggle = ViewBindings.findChildViewById(rootView, id);
        if (toggle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException when the root is not a ScrollView.
        return new SettingsBinding((ScrollView) rootView, listItem, descriptionText, linkButton, primaryButton, toggle);
    }
}
