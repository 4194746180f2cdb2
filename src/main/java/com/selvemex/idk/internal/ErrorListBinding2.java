/*
 * Holds typed references to a scroll-rooted screen with an error alert, a list group and a primary
 * button, built by bind from an inflated view tree. bind looks up the three children by id in a
 * fixed order and stops at the first one that is absent, so it never returns a partial binding.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.alerts.DDYErrorAlert;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.content.DDYScrollView;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;

public final class ErrorListBinding2 implements ViewBinding {
  @NonNull
  public final DDYScrollView rootView;

  @NonNull
  public final DDYErrorAlert errorDetailsAlert;

  @NonNull
  public final DDYListGroup detailsListGroup;

  @NonNull
  public final DDYButtonPrimary contactSupportButton;

  /**
   * Stores the views as given without checks; bind is the path that verifies them.
   */
  public ErrorListBinding2(@NonNull DDYScrollView rootView,
      @NonNull DDYErrorAlert errorDetailsAlert, @NonNull DDYListGroup detailsListGroup,
      @NonNull DDYButtonPrimary contactSupportButton) {
    this.rootView = rootView;
    this.errorDetailsAlert = errorDetailsAlert;
    this.detailsListGroup = detailsListGroup;
    this.contactSupportButton = contactSupportButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Binds the views of idk_fragment_biometric_selfie_tips; a missing view throws, naming its id.
     */
    @NonNull
    public static ErrorListBinding2 bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so the exception message names exactly the view
        // that was missing.
        int id;
        id = R.id.biometric_selfie_tips_alert;
        DDYErrorAlert errorDetailsAlert = ViewBindings.findChildViewById(rootView, id);
        if (errorDetailsAlert == null) {
            // getResourceName turns the numeric id into its readable resource name for the
            // message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.biometric_selfie_tips_group;
        DDYListGroup detailsListGroup = ViewBindings.findChildViewById(rootView, id);
        if (detailsListGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.biometric_selfie_tips_try_again_button;
        DDYButtonPrimary contactSupportButton = ViewBindings.findChildViewById(rootView, id);
        if (contactSupportButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root itself is cast, so a root that is not a DDYScrollView fails with
        // ClassCastException even after all children were found.
        return new ErrorListBinding2((DDYScrollView) rootView, errorDetailsAlert, detailsListGroup, contactSupportButton);
    }
}
