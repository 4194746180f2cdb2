package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.list.DDYListItem;

public final class ListScreenBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final DDYListItem firstItem;
    @NonNull
    public final DDYListItem secondItem;
    @NonNull
    public final DDYButtonPrimary confirmButton;
    @NonNull
    public final DDYListItem thirdItem;

    /**
     * Three DDYListItem arguments share a type, and confirmButton sits between the second and
     * third. Check each position against its name, because a swap still compiles.
     */
    public ListScreenBinding(@NonNull ScrollView rootView, @NonNull DDYListItem firstItem, @NonNull DDYListItem secondItem, @NonNull DDYButtonPrimary confirmButton, @NonNull DDYListItem thirdItem) {
        this.rootView = rootView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.confirmButton = confirmButton;
        this.thirdItem = thirdItem;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
