package com.selvemex.idk.internal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

/**
 * Holds the views of a layout with a LinearLayout root, a primary button and a text view.
 */
public final class ButtonTextLayoutBinding implements ViewBinding {
    @NonNull
    public final DDYButtonPrimary primaryButton;
    @NonNull
    public final TextView textView;
    @NonNull
    public final LinearLayout root;

    /**
     * All three references are fixed here and must not be null.
     */
    public ButtonTextLayoutBinding(@NonNull LinearLayout root, @NonNull DDYButtonPrimary primaryButton,
                                   @NonNull TextView textView) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.textView = textView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
