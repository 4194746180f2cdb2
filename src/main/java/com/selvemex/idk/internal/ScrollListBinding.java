package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Nested scrolling and list binding.
 */
public final class ScrollListBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final NestedScrollView contentScroll;
    @NonNull
    public final RecyclerView itemsList;

    /**
     * rootView and contentScroll are both NestedScrollView, so swapping them compiles without
     * error; getRoot() returns whichever came first.
     */
    public ScrollListBinding(@NonNull NestedScrollView rootView, @NonNull NestedScrollView contentScroll, @NonNull RecyclerView itemsList) {
        this.rootView = rootView;
        this.contentScroll = contentScroll;
        this.itemsList = itemsList;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
