/*
 * Holds the views of one NestedScrollView-rooted layout, three list items and three list groups,
 * and builds itself from an inflated root. bind looks children up by id in a fixed order and
 * throws at the first one missing, so later ids are not searched; only when all six exist does it
 * cast the root and call the constructor, which checks nothing itself.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.list.DDYListItem;

public final class ListItemsBinding implements ViewBinding {

    @NonNull
    public final DDYListItem firstItem;

    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final DDYListItem secondItem;

    @NonNull
    public final DDYListItem thirdItem;
    @NonNull
    public final DDYListGroup firstGroup;
    @NonNull
    public final DDYListGroup secondGroup;
    @NonNull
    public final DDYListGroup thirdGroup;

    /**
     * Parameter order matches bind's call, not field order; items and groups share types, so
     * swapped arguments compile silently.
     */
    public ListItemsBinding(@NonNull NestedScrollView rootView, @NonNull DDYListItem firstItem, @NonNull DDYListGroup firstGroup, @NonNull DDYListGroup secondGroup, @NonNull DDYListItem secondItem, @NonNull DDYListItem thirdItem, @NonNull DDYListGroup thirdGroup) {
        this.rootView = rootView;
        this.firstItem = firstItem;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.thirdGroup = thirdGroup;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_evidence_country_selection; a missing view throws, naming its id.
     */
    @NonNull
    public static ListItemsBinding bind(@NonNull View rootView) {
        // One id variable is reassigned before each lookup so every failure message names the id
        // just tried.
        int id;
        id = R.id.single_country_confirm_button;
        // findChildViewById searches the descendants of rootView, not rootView itself; its generic
        // result is cast on assignment, so a view of another class under this id throws
        // ClassCastException instead of reaching the null check.
        DDYListItem firstItem = ViewBindings.findChildViewById(rootView, id);
        if (firstItem == null) {
            // getResourceName expands the int id to its full package:type/entry name for the
            // message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.single_country_group;
        DDYListGroup firstGroup = ViewBindings.findChildViewById(rootView, id);
        if (firstGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.multiple_countries_group;
        DDYListGroup secondGroup = ViewBindings.findChildViewById(rootView, id);
        if (secondGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The field names do not follow the ids: firstItem is the confirm button, secondItem the
        // decline button and thirdItem the not-listed button.
        id = R.id.single_country_decline_button;
        DDYListItem secondItem = ViewBindings.findChildViewById(rootView, id);
        if (secondItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.country_not_listed_button;
        DDYListItem thirdItem = ViewBindings.findChildViewById(rootView, id);
        if (thirdItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.country_not_listed_group;
        DDYListGroup thirdGroup = ViewBindings.findChildViewById(rootView, id);
        if (thirdGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Casting assumes the root is a NestedScrollView; any other root throws ClassCastException
        // here, after every child was found.
        return new ListItemsBinding((NestedScrollView) rootView, firstItem, firstGroup, secondGroup, secondItem, thirdItem, thirdGroup);
    }
}
