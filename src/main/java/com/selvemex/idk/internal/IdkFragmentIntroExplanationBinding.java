/*
 * Collects the intro explanation screen's image, title, text and next button from an inflated
 * layout into final fields. bind looks the ids up in order and throws a NullPointerException on
 * the first one not found. It then casts the root to NestedScrollView, which getRoot returns with
 * that type.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Binding for idk_fragment_intro_explanation.
 */
public final class IdkFragmentIntroExplanationBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final DDYTextView title;

  @NonNull
  public final DDYTextView text;

  @NonNull
  public final DDYButtonPrimary nextButton;

  /**
   * Stores the views as given; only bind checks that they exist.
   */
  public IdkFragmentIntroExplanationBinding(@NonNull NestedScrollView rootView, @NonNull ImageView image, @NonNull DDYTextView title, @NonNull DDYTextView text, @NonNull DDYButtonPrimary nextButton) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.text = text;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Binds the views of idk_fragment_intro_explanation; a missing view throws, naming its id.
   */
  @NonNull
  public static IdkFragmentIntroExplanationBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.image;
    ImageView image = ViewBindings.findChildViewById(rootView, id);
    if (image == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.title;
    DDYTextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The field named text is filled from the view with id description, so code after
    // R.id.description on this screen reaches it through text.
    id = R.id.description;
    DDYTextView text = ViewBindings.findChildViewById(rootView, id);
    if (text == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.next_button;
    DDYButtonPrimary nextButton = ViewBindings.findChildViewById(rootView, id);
    if (nextButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The root is cast only here, after all four children were found.
    return new IdkFragmentIntroExplanationBinding((NestedScrollView) rootView, image, title, text, nextButton);
  }
}
