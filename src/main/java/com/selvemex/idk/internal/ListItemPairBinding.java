/*
 * Wraps a DDYListItem root and a second DDYListItem reference; the constructor stores both and
 * does no lookup.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListItem;

public final class ListItemPairBinding implements ViewBinding {

  @NonNull
  public final DDYListItem rootView;

  @NonNull
  public final DDYListItem listItem;

  public ListItemPairBinding(@NonNull DDYListItem rootView, @NonNull DDYListItem listItem) {
    this.rootView = rootView;
    this.listItem = listItem;
  }

  @NonNull
  public final DDYListItem getRootItem() {
    // Returns the same object as getRoot but keeps the DDYListItem type, so callers need no cast.
    return rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
