package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.alerts.DDYInfoAlert;
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Holds the info screen's views by reference; all nine are required and fixed once constructed.
 */
public final class InfoScreenBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final FrameLayout bannerContainer;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final View divider;
    @NonNull
    public final DDYTextView bodyText;
    @NonNull
    public final DDYInfoAlert infoAlert;
    @NonNull
    public final ImageView heroImage;
    @NonNull
    public final DDYWarningAlert warningAlert;
    @NonNull
    public final DDYTextView titleText;

    /**
     * Argument order bears no relation to field order. titleText and bodyText are both
     * DDYTextView, and divider is a bare View that accepts any view, so check these positions by
     * name.
     */
    public InfoScreenBinding(@NonNull NestedScrollView rootView, @NonNull View divider, @NonNull LinearLayout contentContainer, @NonNull DDYWarningAlert warningAlert, @NonNull ImageView heroImage, @NonNull FrameLayout bannerContainer, @NonNull DDYTextView titleText, @NonNull DDYTextView bodyText, @NonNull DDYInfoAlert infoAlert) {
        this.rootView = rootView;
        this.divider = divider;
        this.contentContainer = contentContainer;
        this.warningAlert = warningAlert;
        this.heroImage = heroImage;
        this.bannerContainer = bannerContainer;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.infoAlert = infoAlert;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
