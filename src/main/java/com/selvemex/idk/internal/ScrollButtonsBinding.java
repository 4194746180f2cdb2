/*
 * Holds the views of one NestedScrollView-rooted layout, three buttons, two text views and a font
 * icon view, and builds itself from an inflated root. bind resolves six ids in a fixed order,
 * throwing NullPointerException at the first missing one so later ids go unsearched, then casts
 * the root and calls the constructor, which checks nothing itself.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class ScrollButtonsBinding implements ViewBinding {

    @NonNull
    public final DDYButtonSecondary cancelButton;

    @NonNull
    public final DDYTextView bodyText;

    @NonNull
    public final DDYFontIconTextView iconText;

    /**
     * The only DDYButtonPrimary; secondaryButton and cancelButton share DDYButtonSecondary.
     */
    @NonNull
    public final DDYButtonPrimary primaryButton;

    @NonNull
    public final DDYButtonSecondary secondaryButton;

    @NonNull
    public final DDYTextView titleText;

    @NonNull
    public final NestedScrollView rootView;

    /**
     * secondaryButton and cancelButton share a type, as do titleText and bodyText, so swapping
     * them compiles but binds the wrong views.
     */
    public ScrollButtonsBinding(@NonNull NestedScrollView rootView, @NonNull DDYButtonSecondary secondaryButton, @NonNull DDYButtonPrimary primaryButton, @NonNull DDYButtonSecondary cancelButton, @NonNull DDYTextView titleText, @NonNull DDYTextView bodyText, @NonNull DDYFontIconTextView iconText) {
        this.rootView = rootView;
        this.secondaryButton = secondaryButton;
        this.primaryButton = primaryButton;
        this.cancelButton = cancelButton;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.iconText = iconText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_evidence_country_not_eligible; a missing view throws, naming its id.
     */
    @NonNull
    public static ScrollButtonsBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the failure message names the id just tried.
        int id;
        id = R.id.secondary_button;
        // findChildViewById searches rootView's descendants; its generic result is cast on
        // assignment, so a view of another class under this id throws ClassCastException, not the
        // null check's exception.
        DDYButtonSecondary secondaryButton = ViewBindings.findChildViewById(rootView, id);
        if (secondaryButton == null) {
            // getResourceName expands the int id to its full package:type/entry name for the
            // message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.primary_button;
        DDYButtonPrimary primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // cancelButton is bound to the contact-customer-service id, not to a cancel id.
        id = R.id.contact_customer_service_button;
        DDYButtonSecondary cancelButton = ViewBindings.findChildViewById(rootView, id);
        if (cancelButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.title_text;
        DDYTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.body_text;
        DDYTextView bodyText = ViewBindings.findChildViewById(rootView, id);
        if (bodyText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.icon_text;
        DDYFontIconTextView iconText = ViewBindings.findChildViewById(rootView, id);
        if (iconText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Casting assumes the root is a NestedScrollView; any other root throws ClassCastException
        // after all six children were found.
        return new ScrollButtonsBinding((NestedScrollView) rootView, secondaryButton, primaryButton, cancelButton, titleText, bodyText, iconText);
    }
}
