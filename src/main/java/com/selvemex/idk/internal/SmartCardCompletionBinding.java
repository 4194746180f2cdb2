/*
 * Carries the smart card completion screen's root, done button, icon and bottom subtitle; the
 * constructor stores them once in final fields, and there is no inflate or bind here.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Holds the smart card completion screen (idk_fragment_smartcard_completion); SmartCardCompletionFragment
 * looks the views up itself and hands them in.
 */
public final class SmartCardCompletionBinding implements ViewBinding {
    @NonNull
    public final DDYButtonPrimary doneButton;
    @NonNull
    public final DDYFontIconTextView icon;
    @NonNull
    public final DDYTextView smartCardCompletionBottomSubtitle;

    /**
     * Private, unlike the three views; it is reached only through getRoot, which returns it as a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    public SmartCardCompletionBinding(@NonNull ConstraintLayout rootView, @NonNull DDYButtonPrimary doneButton,
                                      @NonNull DDYFontIconTextView icon, @NonNull DDYTextView smartCardCompletionBottomSubtitle) {
        this.rootView = rootView;
        this.doneButton = doneButton;
        this.icon = icon;
        this.smartCardCompletionBottomSubtitle = smartCardCompletionBottomSubtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
