/*
 * Holds references to the views of one layout rooted in a NestedScrollView: an error alert, two
 * list groups and two buttons. The constructor stores them as given without checks, and getRoot
 * returns the scroll view.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.alerts.DDYErrorAlert;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;

public final class ErrorListBinding implements ViewBinding {

    /**
     * Both button fields are DDYButtonSecondary, whatever their names suggest.
     */
    @NonNull
    public final DDYButtonSecondary primaryButton;

    @NonNull
    public final DDYButtonSecondary secondaryButton;

    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final DDYErrorAlert errorAlert;

    @NonNull
    public final DDYListGroup firstGroup;

    @NonNull
    public final DDYListGroup secondGroup;

    /**
     * The two buttons share a type, as do the two groups, so swapping those arguments compiles but
     * stores the wrong views.
     */
    public ErrorListBinding(@NonNull NestedScrollView rootView, @NonNull DDYButtonSecondary primaryButton, @NonNull DDYButtonSecondary secondaryButton, @NonNull DDYErrorAlert errorAlert, @NonNull DDYListGroup firstGroup, @NonNull DDYListGroup secondGroup) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.errorAlert = errorAlert;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
