/*
 * Holds the button and text input layout of one layout rooted in an android.widget.ScrollView, and
 * builds itself from an inflated root. bind looks up the button, then the input layout, throwing
 * NullPointerException at the first missing one, and only then casts the root.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout;

public final class ScrollFormBinding implements ViewBinding {

    @NonNull
    public final DDYButtonPrimary button;

    @NonNull
    public final DDYTextInputLayout inputLayout;

    @NonNull
    public final ScrollView rootView;

    public ScrollFormBinding(@NonNull ScrollView rootView, @NonNull DDYButtonPrimary button, @NonNull DDYTextInputLayout inputLayout) {
        this.rootView = rootView;
        this.button = button;
        this.inputLayout = inputLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_authenticate_input_email; a missing view throws, naming its id.
     */
    @NonNull
    public static ScrollFormBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.authenticate_email_continue_button;
        // A view of another class under this id fails on the cast at assignment, before the null
        // check.
        DDYButtonPrimary button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.authenticate_email_input_layout;
        DDYTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
        if (inputLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root must be a plain ScrollView or a subclass; a NestedScrollView root, not being
        // one, would throw ClassCastException here.
        return new ScrollFormBinding((ScrollView) rootView, button, inputLayout);
    }
}
