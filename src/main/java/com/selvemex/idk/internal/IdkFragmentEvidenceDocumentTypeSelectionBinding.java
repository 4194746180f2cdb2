/*
 * Gathers the evidence document type screen's five required child views into final fields on one
 * object. Among them are the selection list, the exhausted alert with its list, and two buttons.
 * bind checks the ids in declaration order and throws on the first absent one. All five must exist
 * in the layout, whatever the screen later shows. getRoot hands back the scroll view with its
 * NestedScrollView type.
 */
package com.selvemex.idk.internal;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;

/**
 * Binding for idk_fragment_evidence_document_type_selection.
 */
public final class IdkFragmentEvidenceDocumentTypeSelectionBinding implements ViewBinding {
  /**
   * Cast from the view given to bind; a root of another class fails only after every child lookup
   * has passed.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final DDYListGroup selectionGroup;

  @NonNull
  public final DDYWarningAlert exhaustedAlert;

  @NonNull
  public final DDYListGroup exhaustedGroup;

  @NonNull
  public final DDYButtonSecondary cancelUploadButton;

  @NonNull
  public final DDYButtonSecondary customerCareButton;

  /**
   * Takes views already found; nothing here checks them.
   */
  public IdkFragmentEvidenceDocumentTypeSelectionBinding(@NonNull NestedScrollView rootView, @NonNull DDYListGroup selectionGroup, @NonNull DDYWarningAlert exhaustedAlert, @NonNull DDYListGroup exhaustedGroup, @NonNull DDYButtonSecondary cancelUploadButton, @NonNull DDYButtonSecondary customerCareButton) {
    this.rootView = rootView;
    this.selectionGroup = selectionGroup;
    this.exhaustedAlert = exhaustedAlert;
    this.exhaustedGroup = exhaustedGroup;
    this.cancelUploadButton = cancelUploadButton;
    this.customerCareButton = customerCareButton;
  }

  /**
   * The covariant return type lets callers use the root as a NestedScrollView without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Binds the views of idk_fragment_evidence_document_type_selection; a missing view throws, naming its id.
   */
  @NonNull
  public static IdkFragmentEvidenceDocumentTypeSelectionBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so the message built from it names the id that was not found.
    // For example, with exhausted_group absent, the first two lookups pass and the third throws
    // naming exhausted_group.
    int id;
    id = R.id.selection_group;
    DDYListGroup selectionGroup = ViewBindings.findChildViewById(rootView, id);
    if (selectionGroup == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.exhausted_alert;
    DDYWarningAlert exhaustedAlert = ViewBindings.findChildViewById(rootView, id);
    if (exhaustedAlert == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.exhausted_group;
    DDYListGroup exhaustedGroup = ViewBindings.findChildViewById(rootView, id);
    if (exhaustedGroup == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // cancelUploadButton and customerCareButton share a class, so only their ids tell them apart;
    // a swapped id would still bind without error.
    id = R.id.cancel_upload_button;
    DDYButtonSecondary cancelUploadButton = ViewBindings.findChildViewById(rootView, id);
    if (cancelUploadButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.customer_care_button;
    DDYButtonSecondary customerCareButton = ViewBindings.findChildViewById(rootView, id);
    if (customerCareButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // Reached only when all five children were found; the root cast is the last step.
    return new IdkFragmentEvidenceDocumentTypeSelectionBinding((NestedScrollView) rootView, selectionGroup, exhaustedAlert, exhaustedGroup, cancelUploadButton, customerCareButton);
  }
}
