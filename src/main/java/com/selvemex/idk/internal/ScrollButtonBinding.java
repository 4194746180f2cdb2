/*
 * Wraps a NestedScrollView root and its single primary close button, built by bind from an
 * inflated view.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

public final class ScrollButtonBinding implements ViewBinding {
    @NonNull
    public final DDYButtonPrimary button;

    @NonNull
    public final NestedScrollView root;

    public ScrollButtonBinding(@NonNull NestedScrollView root, @NonNull DDYButtonPrimary button) {
        this.root = root;
        this.button = button;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    /**
     * Binds the views of idk_fragment_delete_account_success; a missing view throws, naming its id.
     */
    @NonNull
    public static ScrollButtonBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.delete_account_success_close_button;
        // findChildViewById yields null for a missing view, so the check turns that into an
        // exception naming the resource instead of a later null dereference.
        DDYButtonPrimary button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root must be a NestedScrollView; otherwise this cast throws ClassCastException.
        return new ScrollButtonBinding((NestedScrollView) rootView, button);
    }
}
