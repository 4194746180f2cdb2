package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.list.DDYListItem;

/**
 * View binding with three list items and three list groups under a nested scroll root.
 */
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
     * Items and groups alternate in the argument list. Arguments of one type can be swapped
     * without a compile error, so keep this order.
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
}
