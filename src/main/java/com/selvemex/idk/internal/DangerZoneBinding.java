/*
 * Holds the danger zone screen's root and its deactivate and delete items. bind finds the items in
 * that order and passes them, with the root, to the constructor. getRoot returns the same root
 * that the public field holds.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListItem;

/**
 * Holds the danger zone screen's two entries: deactivate and delete the account.
 */
public final class DangerZoneBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final DDYListItem deactivateAccount;
    @NonNull
    public final DDYListItem deleteAccount;

    public DangerZoneBinding(@NonNull NestedScrollView rootView, @NonNull DDYListItem deactivateAccount, @NonNull DDYListItem deleteAccount) {
        this.rootView = rootView;
        this.deactivateAccount = deactivateAccount;
        this.deleteAccount = deleteAccount;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_danger_zone; a missing view throws, naming its id.
     */
    @NonNull
    public static DangerZoneBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup. If deactivate_account is present but delete_account
        // is not, the message names delete_account.
        int id;
        id = R.id.deactivate_account;
        DDYListItem deactivateAccount = ViewBindings.findChildViewById(rootView, id);
        if (deactivateAccount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.delete_account;
        DDYListItem deleteAccount = ViewBindings.findChildViewById(rootView, id);
        if (deleteAccount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root is cast only after both items were found. A root that is not a NestedScrollView
        // throws ClassCastException.
        return new DangerZoneBinding((NestedScrollView) rootView, deactivateAccount, deleteAccount);
    }
}
