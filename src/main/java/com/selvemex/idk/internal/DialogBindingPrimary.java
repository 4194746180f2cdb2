/*
 * Binds a nested-scroll-view layout whose only required child is a primary close button. bind
 * finds that button under the root by id and throws NullPointerException carrying the resource
 * name if it is absent. Otherwise it casts the root to NestedScrollView and returns a binding
 * whose getRoot is that root.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

public final class DialogBindingPrimary implements ViewBinding {
    @NonNull
    public final NestedScrollView root;

    @NonNull
    public final DDYButtonPrimary primaryButton;

    public DialogBindingPrimary(@NonNull NestedScrollView rootView, @NonNull DDYButtonPrimary ddyButtonPrimary) {
        this.root = rootView;
        this.primaryButton = ddyButtonPrimary;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }

    /**
     * Binds the views of idk_fragment_deactivate_account_success; a missing view throws, naming its id.
     */
    @NonNull
    public static DialogBindingPrimary bind(@NonNull View rootView) {
        int id;
        id = R.id.deactivate_account_success_close_button;
        DDYButtonPrimary ddyButtonPrimary = ViewBindings.findChildViewById(rootView, id);
        if (ddyButtonPrimary == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast fails with ClassCastException if the given root is not a NestedScrollView, even
        // when the button was found.
        return new DialogBindingPrimary((NestedScrollView) rootView, ddyButtonPrimary);
    }
}
