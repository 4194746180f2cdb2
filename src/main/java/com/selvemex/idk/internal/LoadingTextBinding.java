/*
 * Binds a FrameLayout-rooted loading screen with six required children: a ConstraintLayout
 * container, a failure icon, a loading icon, a title text, a sub text and a try-again link button.
 * bind resolves them in that order against the given root, stops at the first one absent, and only
 * when all six are found casts the root and builds the binding. The constructor does no checks, so
 * it relies on bind or on a caller that has found every view.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.icon.DDYLoadingFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class LoadingTextBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final DDYFontIconTextView icon;

  @NonNull
  public final DDYLoadingFontIconTextView loadingIcon;

  @NonNull
  public final DDYTextView titleText;

  @NonNull
  public final DDYTextView subtitleText;

  @NonNull
  public final DDYTextLinkButtonS linkButton;

  public LoadingTextBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout container,
      @NonNull DDYFontIconTextView icon, @NonNull DDYLoadingFontIconTextView loadingIcon,
      @NonNull DDYTextView titleText, @NonNull DDYTextView subtitleText,
      @NonNull DDYTextLinkButtonS linkButton) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.loadingIcon = loadingIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.linkButton = linkButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Binds the views of idk_fragment_workflow_loading; a missing view throws, naming its id.
     */
    @NonNull
    public static LoadingTextBinding bind(@NonNull View rootView) {
        // id is set before every lookup, so a failure names the id just searched; a layout without
        // the loading text fails on the fourth lookup with a message ending in
        // id/workflow_loading_text.
        int id;
        id = R.id.fragment_workflow_loading_container;
        // findChildViewById searches beneath the root, not the root itself, and a root that is not
        // a ViewGroup finds nothing, so this first lookup would throw.
        ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.workflow_loading_failed_icon;
        // icon holds the view with the failed-icon id, while loadingIcon below holds the plain
        // loading-icon id.
        DDYFontIconTextView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.workflow_loading_icon;
        DDYLoadingFontIconTextView loadingIcon = ViewBindings.findChildViewById(rootView, id);
        if (loadingIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.workflow_loading_text;
        // titleText and subtitleText map to the loading text and its sub text ids.
        DDYTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.workflow_loading_sub_text;
        DDYTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.workflow_loading_try_again_button;
        // linkButton is the view under the try-again id.
        DDYTextLinkButtonS linkButton = ViewBindings.findChildViewById(rootView, id);
        if (linkButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root cast comes last, so a wrong root type surfaces only after every child was
        // found.
        return new LoadingTextBinding((FrameLayout) rootView, container, icon, loadingIcon, titleText, subtitleText, linkButton);
    }
}
