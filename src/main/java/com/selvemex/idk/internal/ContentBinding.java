/*
 * View binding for a NestedScrollView screen with a close button, two text views and an icon view.
 * bind looks each child up by id in a fixed order and fails on the first one that is absent. It
 * then casts the root and builds the holder, and getRoot returns that root.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class ContentBinding implements ViewBinding {
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public final NestedScrollView root;

    /**
     * Resolved from R.id.not_allowed_close_button.
     */
    @NonNull
    public final DDYButtonPrimary primaryButton;

    /**
     * Resolved from R.id.not_allowed_text.
     */
    @NonNull
    public final DDYTextView titleText;

    /**
     * Resolved from R.id.not_allowed_icon.
     */
    @NonNull
    public final DDYFontIconTextView iconText;

    /**
     * Resolved from R.id.not_allowed_description_text.
     */
    @NonNull
    public final DDYTextView bodyText;

    public ContentBinding(@NonNull NestedScrollView root, @NonNull DDYButtonPrimary primaryButton, @NonNull DDYTextView titleText, @NonNull DDYFontIconTextView iconText, @NonNull DDYTextView bodyText) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.titleText = titleText;
        this.iconText = iconText;
        this.bodyText = bodyText;
    }

    /**
     * Binds the views of idk_fragment_operation_not_allowed; a missing view throws, naming its id.
     */
    @NonNull
    public static ContentBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.not_allowed_close_button;
        // The order is close button, text, icon, description. The exception message names, via
        // getResourceName, only the first id that is absent.
        DDYButtonPrimary primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.not_allowed_text;
        DDYTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.not_allowed_icon;
        DDYFontIconTextView iconText = ViewBindings.findChildViewById(rootView, id);
        if (iconText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.not_allowed_description_text;
        DDYTextView bodyText = ViewBindings.findChildViewById(rootView, id);
        if (bodyText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Casting the root to NestedScrollView throws ClassCastException for any other root type,
        // after all lookups pass.
        return new ContentBinding((NestedScrollView) rootView, primaryButton, titleText, iconText, bodyText);
    }
}
