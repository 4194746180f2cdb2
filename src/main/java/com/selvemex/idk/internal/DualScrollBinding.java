/*
 * Builds its view tree in code rather than from a layout resource: two nested NestedScrollViews
 * with a RecyclerView innermost. The inflater is used only for its Context, and nothing is
 * attached to a parent, so the caller must add getRoot to a hierarchy itself.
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

public final class DualScrollBinding implements ViewBinding {

  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView topScrollView;

  @NonNull
  public final RecyclerView list;

  public DualScrollBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView topScrollView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.topScrollView = topScrollView;
    this.list = list;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * This binding has no layout: the outer scroll view holds an inner one that holds the list,
   * which lays its items out vertically.
   */
  @NonNull
  public static DualScrollBinding inflate(@NonNull LayoutInflater inflater) {
    NestedScrollView rootView = new NestedScrollView(inflater.getContext());
    // The root is set to fill its parent, but these params only take effect once a caller adds it
    // to a ViewGroup.
    rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    NestedScrollView topScrollView = new NestedScrollView(inflater.getContext());
    // The inner scroll view wraps its content height, so it grows with the list instead of being
    // sized to the outer view.
    rootView.addView(topScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    RecyclerView list = new RecyclerView(inflater.getContext());
    // A RecyclerView with no layout manager lays out no items; LinearLayoutManager defaults to
    // vertical orientation.
    list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
    topScrollView.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new DualScrollBinding(rootView, topScrollView, list);
  }

}
