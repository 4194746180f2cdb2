package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * rootView and topScrollView share the NestedScrollView type, so keep the constructor order. list
 * is a RecyclerView.
 */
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

}
