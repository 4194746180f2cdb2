/*
 * Collects the NFC document review layout's views into final fields. These are the title, the
 * reviewable picture row, three list items for name, date of birth and document number, and the
 * confirm button. bind checks each id in turn and throws a NullPointerException naming the first
 * one not found. The FrameLayout root is cast last, and getRoot returns it with that type so
 * callers need no cast.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;
import com.selvemex.idk.workflow.picturereview.picturerow.ReviewablePictureRow;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.list.DDYListItem;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Binding for idk_fragment_nfc_document_review.
 */
public final class NfcReviewBinding implements ViewBinding {
  /**
   * Unlike the scroll-rooted bindings here, this root is a FrameLayout; bind's final cast fails if
   * the layout's root is of another class.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final DDYTextView title;

  @NonNull
  public final ReviewablePictureRow pictureRow;

  /**
   * nameItem, dateOfBirthItem and the document id item share the DDYListItem class, so only their
   * ids keep them apart.
   */
  @NonNull
  public final DDYListItem nameItem;

  @NonNull
  public final DDYListItem dateOfBirthItem;

  @NonNull
  public final DDYListItem evidenceUploadNfcReviewDocumentIdItem;

  @NonNull
  public final DDYButtonPrimary confirmButton;

  /**
   * Stores the views as passed; only bind verifies they exist.
   */
  public NfcReviewBinding(@NonNull FrameLayout rootView, @NonNull DDYTextView title, @NonNull ReviewablePictureRow pictureRow, @NonNull DDYListItem nameItem, @NonNull DDYListItem dateOfBirthItem, @NonNull DDYListItem evidenceUploadNfcReviewDocumentIdItem, @NonNull DDYButtonPrimary confirmButton) {
    this.rootView = rootView;
    this.title = title;
    this.pictureRow = pictureRow;
    this.nameItem = nameItem;
    this.dateOfBirthItem = dateOfBirthItem;
    this.evidenceUploadNfcReviewDocumentIdItem = evidenceUploadNfcReviewDocumentIdItem;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Binds the views of idk_fragment_nfc_document_review; a missing view throws, naming its id.
   */
  @NonNull
  public static NfcReviewBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so the thrown message names the id in play. For example, with
    // picture_row absent, title passes and the second check throws naming picture_row.
    int id;
    id = R.id.title;
    // The generic lookup's result is cast to DDYTextView on assignment, so a view of another class
    // with this id throws ClassCastException, not the null check's exception.
    DDYTextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.picture_row;
    ReviewablePictureRow pictureRow = ViewBindings.findChildViewById(rootView, id);
    if (pictureRow == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.name_item;
    DDYListItem nameItem = ViewBindings.findChildViewById(rootView, id);
    if (nameItem == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.date_of_birth_item;
    DDYListItem dateOfBirthItem = ViewBindings.findChildViewById(rootView, id);
    if (dateOfBirthItem == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.evidence_upload_nfc_review_document_id_item;
    DDYListItem evidenceUploadNfcReviewDocumentIdItem = ViewBindings.findChildViewById(rootView, id);
    if (evidenceUploadNfcReviewDocumentIdItem == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.confirm_button;
    DDYButtonPrimary confirmButton = ViewBindings.findChildViewById(rootView, id);
    if (confirmButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // Reached only when all six children were found.
    return new NfcReviewBinding((FrameLayout) rootView, title, pictureRow, nameItem, dateOfBirthItem, evidenceUploadNfcReviewDocumentIdItem, confirmButton);
  }
}
