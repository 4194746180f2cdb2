/*
 * Holds typed references to a scroll-rooted screen with two list items, an image and a list group,
 * created by bind from an inflated view tree. bind checks the four children one by one and throws
 * on the first absent one, so a partial binding is never built.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.list.DDYListItem;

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

  /**
   * Stores the views unchecked; bind checks them before calling this.
   */
  public ImageListBinding(@NonNull ScrollView rootView,
      @NonNull DDYListItem uploadSelfieListItem, @NonNull DDYListItem reEnterEvidenceListItem,
      @NonNull ImageView logoImage, @NonNull DDYListGroup listGroup) {
    this.rootView = rootView;
    this.uploadSelfieListItem = uploadSelfieListItem;
    this.reEnterEvidenceListItem = reEnterEvidenceListItem;
    this.logoImage = logoImage;
    this.listGroup = listGroup;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Binds the views of idk_fragment_evidence_nfc_card_selection; a missing view throws, naming its id.
     */
    @NonNull
    public static ImageListBinding bind(@NonNull View rootView) {
        // id holds the id being looked up, so the exception text names the view that failed.
        int id;
        id = R.id.evidence_nfc_available;
        // uploadSelfieListItem is filled from evidence_nfc_available and reEnterEvidenceListItem
        // from evidence_nfc_not_available; keep this pairing when editing the layout.
        DDYListItem uploadSelfieListItem = ViewBindings.findChildViewById(rootView, id);
        if (uploadSelfieListItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.evidence_nfc_not_available;
        DDYListItem reEnterEvidenceListItem = ViewBindings.findChildViewById(rootView, id);
        if (reEnterEvidenceListItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.id_card_image;
        // logoImage comes from id_card_image and listGroup from id_card_image_list_group.
        ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
        if (logoImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.id_card_image_list_group;
        DDYListGroup listGroup = ViewBindings.findChildViewById(rootView, id);
        if (listGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Casting the root to ScrollView throws ClassCastException if the layout root is another
        // type.
        return new ImageListBinding((ScrollView) rootView, uploadSelfieListItem, reEnterEvidenceListItem, logoImage, listGroup);
    }
}
