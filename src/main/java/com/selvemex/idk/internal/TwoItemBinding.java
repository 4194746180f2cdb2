package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListItem;

public final class TwoItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final DDYListItem firstItem;
    @NonNull
    public final DDYListItem secondItem;

    /**
     * firstItem and secondItem are both DDYListItem, so passing them in reverse still compiles and
     * binds each field to the other view.
     */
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
}
