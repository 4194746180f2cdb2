/*
 * Builds a vertical list inside two nested scroll views in code, with no layout resource, and
 * holds the three views; getRoot returns the outer scroll view.
 */
package com.selvemex.idk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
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

    /**
     * This binding has no layout: the outer scroll view holds the content scroll view, which holds
     * the list laid out vertically.
     */
    @NonNull
    public static ScrollListBinding inflate(@NonNull LayoutInflater inflater) {
        // Every view is created with the inflater's context; the inflater itself never inflates
        // anything here.
        NestedScrollView rootView = new NestedScrollView(inflater.getContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        NestedScrollView contentScroll = new NestedScrollView(inflater.getContext());
        // A NestedScrollView takes a single direct child, so contentScroll fills the root and no
        // other child can be added to it; the same holds for itemsList inside contentScroll.
        rootView.addView(contentScroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView itemsList = new RecyclerView(inflater.getContext());
        // Only the layout manager is set here; the list shows nothing until a caller supplies an
        // adapter.
        itemsList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // itemsList wraps its height inside contentScroll, so its measured height follows its
        // content, while its width matches the scroll view.
        contentScroll.addView(itemsList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ScrollListBinding(rootView, contentScroll, itemsList);
    }
}
