/*
 * Inflates a layout whose root is a LinearLayout holding a primary button and a text view, and
 * keeps references to all three.
 */
package com.selvemex.idk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvemex.R;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

public final class ButtonTextLayoutBinding implements ViewBinding {
    @NonNull
    public final DDYButtonPrimary primaryButton;
    @NonNull
    public final TextView textView;
    @NonNull
    public final LinearLayout root;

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

    /**
     * Inflates layout/button_text_layout.xml without a parent.
     */
    @NonNull
    public static ButtonTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout_ attributes have no parent
        // to apply to, so whoever adds this view must supply layout params.
        View view = inflater.inflate(R.layout.button_text_layout, null, false);
        DDYButtonPrimary primaryButton = ViewBindings.findChildViewById(view, R.id.primary_button);
        TextView textView = ViewBindings.findChildViewById(view, R.id.text_view);
        // Both lookups run before one combined check; the message names primary_button when it is
        // missing, and names text_view only when the button was found.
        if (primaryButton == null || textView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(primaryButton == null ? R.id.primary_button : R.id.text_view));
        }
        // Throws ClassCastException if the inflated root is not a LinearLayout.
        return new ButtonTextLayoutBinding((LinearLayout) view, primaryButton, textView);
    }
}
