/*
 * Holds direct references to the child views of one layout rooted in a LinearLayout, so screen
 * code reaches each view as a field instead of looking it up. The constructor only stores what it
 * is given and checks nothing, so every argument must already be the right, non-null view; getRoot
 * hands back the LinearLayout for attaching to a parent.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class AuthenticateSmartCardBinding2 implements ViewBinding {

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final DDYListGroup group;

    /**
     * A nested layout's own binding rather than a single view, so its children are reached through
     * it.
     */
    @NonNull
    public final TwoButtonBinding includedBinding;

    @NonNull
    public final ImageView icon;
    @NonNull
    public final DDYTextView titleText;

    @NonNull
    public final AuthenticateSmartCardItem smartCardItem;

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final DDYTextLinkButtonS linkButton;

    @NonNull
    public final RecyclerView list;

    /**
     * Typed as plain View, so any view passed here compiles; only the caller keeps it the intended
     * one.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final DDYWarningAlert warningAlert;

    /**
     * Parameter order differs from field declaration order; match arguments by name, not by the
     * order the fields appear above.
     */
    public AuthenticateSmartCardBinding2(@NonNull LinearLayout rootView, @NonNull TwoButtonBinding includedBinding, @NonNull DDYTextView titleText, @NonNull View divider, @NonNull DDYWarningAlert warningAlert, @NonNull AuthenticateSmartCardItem smartCardItem, @NonNull ImageView icon, @NonNull FrameLayout container, @NonNull DDYTextLinkButtonS linkButton, @NonNull RecyclerView list, @NonNull DDYListGroup group) {
        this.rootView = rootView;
        this.includedBinding = includedBinding;
        this.titleText = titleText;
        this.divider = divider;
        this.warningAlert = warningAlert;
        this.smartCardItem = smartCardItem;
        this.icon = icon;
        this.container = container;
        this.linkButton = linkButton;
        this.list = list;
        this.group = group;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
