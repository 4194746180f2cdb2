/*
 * Keeps the deactivation confirm layout's three required child views in final fields, so callers
 * reach them without repeated lookups. The static bind looks each id up in turn and stops at the
 * first one not found. Only after all three are found does it cast the root and build the binding.
 * The constructor itself checks nothing.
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
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;

/**
 * Holds the deactivation confirm screen's views: the code input, the deactivate and the cancel
 * button.
 */
public final class IdkFragmentDeactivateAccountConfirmBinding implements ViewBinding {
    /**
     * The root given to bind is cast to this class only after the children are found, so a root of
     * another class throws ClassCastException at that point.
     */
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final DDYButtonDestructive deactivateAccountButton;
    @NonNull
    public final DDYButtonSecondary deactivateAccountCancelButton;
    @NonNull
    public final DDYNumericInputLayout deactivateAccountConfirmCodeInputLayout;

    /**
     * Stores the views as passed; bind is the path that guarantees each one was found.
     */
    public IdkFragmentDeactivateAccountConfirmBinding(@NonNull NestedScrollView rootView, @NonNull DDYButtonDestructive deactivateAccountButton, @NonNull DDYButtonSecondary deactivateAccountCancelButton, @NonNull DDYNumericInputLayout deactivateAccountConfirmCodeInputLayout) {
        this.rootView = rootView;
        this.deactivateAccountButton = deactivateAccountButton;
        this.deactivateAccountCancelButton = deactivateAccountCancelButton;
        this.deactivateAccountConfirmCodeInputLayout = deactivateAccountConfirmCodeInputLayout;
    }

    /**
     * Declared as View, so callers see the root without its scroll-view type.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_deactivate_account_confirm; a missing view throws, naming its id.
     */
    @NonNull
    public static IdkFragmentDeactivateAccountConfirmBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup, so the error message names the id that just
        // failed. That name is a resource name of the form package:id/deactivate_account_button.
        int id;
        id = R.id.deactivate_account_button;
        // findChildViewById is generic, so this assignment casts the found view; a view of another
        // class under this id throws ClassCastException instead of reaching the null check.
        DDYButtonDestructive deactivateAccountButton = ViewBindings.findChildViewById(rootView, id);
        if (deactivateAccountButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.deactivate_account_cancel_button;
        DDYButtonSecondary deactivateAccountCancelButton = ViewBindings.findChildViewById(rootView, id);
        if (deactivateAccountCancelButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.deactivate_account_confirm_code_input_layout;
        DDYNumericInputLayout deactivateAccountConfirmCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
        if (deactivateAccountConfirmCodeInputLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root cast comes last, after all three lookups succeed.
        return new IdkFragmentDeactivateAccountConfirmBinding((NestedScrollView) rootView, deactivateAccountButton, deactivateAccountCancelButton, deactivateAccountConfirmCodeInputLayout);
    }
}
