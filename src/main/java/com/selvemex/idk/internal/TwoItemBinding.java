/*
 * Binds the two list items of the idk_fragment_account_deactivated layout under a ConstraintLayout
 * root; bind throws naming the first missing id and casts the root last.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListItem;

public final class TwoItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * firstItem comes from account_deactivated_reactivate and secondItem from
     * account_deactivated_keep_deactivated; both are DDYListItem, so a swap compiles.
     */
    @NonNull
    public final DDYListItem firstItem;
    @NonNull
    public final DDYListItem secondItem;

    public TwoItemBinding(@NonNull ConstraintLayout rootView, @NonNull DDYListItem firstItem, @NonNull DDYListItem secondItem) {
        this.rootView = rootView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_account_deactivated; a missing view throws, naming its id.
     */
    @NonNull
    public static TwoItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the exception names the id that was not found;
        // the reactivate item is checked first.
        int id;
        id = R.id.account_deactivated_reactivate;
        DDYListItem firstItem = ViewBindings.findChildViewById(rootView, id);
        if (firstItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.account_deactivated_keep_deactivated;
        DDYListItem secondItem = ViewBindings.findChildViewById(rootView, id);
        if (secondItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException if rootView is not a ConstraintLayout.
        return new TwoItemBinding((ConstraintLayout) rootView, firstItem, secondItem);
    }
}
