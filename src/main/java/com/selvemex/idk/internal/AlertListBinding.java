/*
 * Holds the views of a screen whose root is a NestedScrollView: two list groups, a frame
 * container, a warning alert and a text link button. The constructor is the only way to fill it,
 * so whoever builds it must find and pass every view; getRoot returns the scroll view.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;

public final class AlertListBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final FrameLayout alertContainer;
    @NonNull
    public final DDYTextLinkButtonS linkButton;
    @NonNull
    public final DDYListGroup primaryGroup;
    @NonNull
    public final DDYListGroup secondaryGroup;
    @NonNull
    public final DDYWarningAlert warningAlert;

    /**
     * primaryGroup and secondaryGroup share a type, so passing them in swapped order compiles and
     * silently exchanges them.
     */
    public AlertListBinding(@NonNull NestedScrollView rootView, @NonNull DDYListGroup primaryGroup, @NonNull DDYListGroup secondaryGroup, @NonNull FrameLayout alertContainer, @NonNull DDYWarningAlert warningAlert, @NonNull DDYTextLinkButtonS linkButton) {
        this.rootView = rootView;
        this.primaryGroup = primaryGroup;
        this.secondaryGroup = secondaryGroup;
        this.alertContainer = alertContainer;
        this.warningAlert = warningAlert;
        this.linkButton = linkButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
