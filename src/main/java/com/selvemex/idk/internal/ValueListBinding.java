package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.list.DDYListItem;
import com.selvemex.uicomponents.sdk.list.DDYListValueItem;

/**
 * Final references to a scrolling screen with a subtitle row and two value rows. Each is stored as
 * passed and never reassigned.
 */
public final class ValueListBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final DDYListItem subtitleItem;

  @NonNull
  public final DDYListValueItem documentNumberItem;

  @NonNull
  public final DDYListValueItem accessCodeItem;

  @NonNull
  public final DDYListGroup listGroup;

  public ValueListBinding(@NonNull ScrollView rootView, @NonNull DDYListItem subtitleItem,
      @NonNull DDYListValueItem documentNumberItem, @NonNull DDYListValueItem accessCodeItem,
      @NonNull DDYListGroup listGroup) {
    this.rootView = rootView;
    this.subtitleItem = subtitleItem;
    this.documentNumberItem = documentNumberItem;
    this.accessCodeItem = accessCodeItem;
    this.listGroup = listGroup;
  }

  /**
   * The ScrollView root is the view callers attach.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
