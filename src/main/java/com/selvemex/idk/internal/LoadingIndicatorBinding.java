package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;

/**
 * A FrameLayout root holding an icon and a ProgressBar; none of the fields change after
 * construction.
 */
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

}
