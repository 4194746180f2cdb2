/*
 * Binds a FrameLayout root that holds a font icon and a ProgressBar. bind looks up the icon first
 * and the progress bar second, throws on the first one missing, then casts the root; nothing is
 * inflated here, so the caller passes an already inflated view.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;

public final class LoadingIndicatorBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final DDYFontIconTextView icon;

  @NonNull
  public final ProgressBar progress;

  public LoadingIndicatorBinding(@NonNull FrameLayout rootView, @NonNull DDYFontIconTextView icon,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.icon = icon;
    this.progress = progress;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Binds the views of idk_camera_button; a missing view throws, naming its id.
     */
    @NonNull
    public static LoadingIndicatorBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.camera_icon;
        // The icon is found under the camera_icon id; the field name follows the view type, not
        // the id.
        DDYFontIconTextView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.progress_bar;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // A root that is not a FrameLayout throws ClassCastException here, only after both lookups
        // have succeeded.
        return new LoadingIndicatorBinding((FrameLayout) rootView, icon, progress);
    }
}
