package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.list.DDYListItem;

/**
 * Final references to the views of a scrolling list screen, with the ScrollView as root.
 */
public final class ImageListBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final DDYListItem uploadSelfieListItem;

  @NonNull
  public final DDYListItem reEnterEvidenceListItem;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final DDYListGroup listGroup;

  public ImageListBinding(@NonNull ScrollView rootView,
      @NonNull DDYListItem uploadSelfieListItem, @NonNull DDYListItem reEnterEvidenceListItem,
      @NonNull ImageView logoImage, @NonNull DDYListGroup listGroup) {
    this.rootView = rootView;
    this.uploadSelfieListItem = uploadSelfieListItem;
    this.reEnterEvidenceListItem = reEnterEvidenceListItem;
    this.logoImage = logoImage;
    this.listGroup = listGroup;
  }

  /**
   * getRoot hands back the ScrollView, so that is what callers attach, not listGroup.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
