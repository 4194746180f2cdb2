package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Holds the views of one inflated layout. getRoot returns the scroll container holding the title,
 * icon, body and primary button.
 */
public final class ContentBinding implements ViewBinding {
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public final NestedScrollView root;

    @NonNull
    public final DDYButtonPrimary primaryButton;

    @NonNull
    public final DDYTextView titleText;

    @NonNull
    public final DDYFontIconTextView iconText;

    @NonNull
    public final DDYTextView bodyText;

    /**
     * Views arrive already looked up; the constructor only stores them.
     */
    public ContentBinding(@NonNull NestedScrollView root, @NonNull DDYButtonPrimary primaryButton, @NonNull DDYTextView titleText, @NonNull DDYFontIconTextView iconText, @NonNull DDYTextView bodyText) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.titleText = titleText;
        this.iconText = iconText;
        this.bodyText = bodyText;
    }
}
