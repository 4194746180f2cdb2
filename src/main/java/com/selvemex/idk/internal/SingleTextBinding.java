package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Binding for a layout with one text view. The ConstraintLayout root is what getRoot returns.
 */
public final class SingleTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DDYTextView infoText;

  public SingleTextBinding(@NonNull ConstraintLayout rootView, @NonNull DDYTextView infoText) {
    this.rootView = rootView;
    this.infoText = infoText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
