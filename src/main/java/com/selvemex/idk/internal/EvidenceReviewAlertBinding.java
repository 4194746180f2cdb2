package com.selvemex.idk.internal;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.selvemex.uicomponents.sdk.alerts.DDYInfoAlert;

/**
 * Binding for idk_view_stub_evidence_review: the reminder alert under the reviewed pictures, which
 * is the layout's root.
 */
public final class EvidenceReviewAlertBinding implements ViewBinding {
  @NonNull
  public final DDYInfoAlert rootView;

  @NonNull
  public final DDYInfoAlert evidenceUploadPictureReviewReminderAlert;

  public EvidenceReviewAlertBinding(@NonNull DDYInfoAlert rootView, @NonNull DDYInfoAlert evidenceUploadPictureReviewReminderAlert) {
    this.rootView = rootView;
    this.evidenceUploadPictureReviewReminderAlert = evidenceUploadPictureReviewReminderAlert;
  }

  @Override
  @NonNull
  public DDYInfoAlert getRoot() {
    return rootView;
  }

  /**
   * Binds the inflated stub; the root must be the alert, or the cast throws ClassCastException.
   */
  @NonNull
  public static EvidenceReviewAlertBinding bind(@NonNull View rootView) {
    DDYInfoAlert alert = (DDYInfoAlert) rootView;
    return new EvidenceReviewAlertBinding(alert, alert);
  }
}
