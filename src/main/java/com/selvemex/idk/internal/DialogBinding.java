/*
 * View binding for a NestedScrollView screen holding a destructive button and a secondary button.
 * bind resolves both by id and throws on the first one absent, then casts the root and stores all
 * three.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;

public final class DialogBinding implements ViewBinding {
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public final NestedScrollView root;

    /**
     * Resolved from R.id.delete_account_button, the same id NumericInputBinding uses for its
     * destructive button.
     */
    @NonNull
    public final DDYButtonDestructive destructiveButton;
    /**
     * Resolved from R.id.delete_account_cancel_button.
     */
    @NonNull
    public final DDYButtonSecondary secondaryButton;

    public DialogBinding(@NonNull NestedScrollView root, @NonNull DDYButtonDestructive destructiveButton, @NonNull DDYButtonSecondary secondaryButton) {
        this.root = root;
        this.destructiveButton = destructiveButton;
        this.secondaryButton = secondaryButton;
    }

    /**
     * Binds the views of idk_fragment_delete_account_start; a missing view throws, naming its id.
     */
    @NonNull
    public static DialogBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.delete_account_button;
        // The destructive button is looked up first, so when both are absent the message names
        // delete_account_button.
        DDYButtonDestructive destructiveButton = ViewBindings.findChildViewById(rootView, id);
        if (destructiveButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.delete_account_cancel_button;
        DDYButtonSecondary secondaryButton = ViewBindings.findChildViewById(rootView, id);
        if (secondaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException when the root is not a NestedScrollView.
        return new DialogBinding((NestedScrollView) rootView, destructiveButton, secondaryButton);
    }
}
