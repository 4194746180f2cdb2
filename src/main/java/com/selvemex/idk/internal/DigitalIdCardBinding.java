/*
 * Holds the views under a NestedScrollView root: a digital ID card, a frame container, a warning
 * alert, a link button, a list group, and secondary and primary buttons. No lookup runs here;
 * whoever calls the constructor must already have found every view, and getRoot hands back the
 * scroll view.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.cards.DDYDigitalIDCard;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;

public final class DigitalIdCardBinding implements ViewBinding {
    @NonNull
    public final DDYDigitalIDCard digitalIdCard;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final DDYWarningAlert warningAlert;
    @NonNull
    public final DDYTextLinkButtonS linkButton;
    @NonNull
    public final DDYListGroup listGroup;
    @NonNull
    public final DDYButtonSecondary secondaryButton;
    @NonNull
    public final DDYButtonPrimary primaryButton;

    /**
     * The scroll view is the outermost view and the one getRoot returns.
     */
    @NonNull
    public final NestedScrollView root;

    public DigitalIdCardBinding(@NonNull NestedScrollView root, @NonNull DDYDigitalIDCard digitalIdCard,
                                @NonNull FrameLayout container, @NonNull DDYWarningAlert warningAlert,
                                @NonNull DDYTextLinkButtonS linkButton, @NonNull DDYListGroup listGroup,
                                @NonNull DDYButtonSecondary secondaryButton, @NonNull DDYButtonPrimary primaryButton) {
        this.root = root;
        this.digitalIdCard = digitalIdCard;
        this.container = container;
        this.warningAlert = warningAlert;
        this.linkButton = linkButton;
        this.listGroup = listGroup;
        this.secondaryButton = secondaryButton;
        this.primaryButton = primaryButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
