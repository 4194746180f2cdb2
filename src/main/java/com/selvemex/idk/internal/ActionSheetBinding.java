/*
 * Holds typed references to the views of one layout: a FrameLayout root with a confirm button,
 * title and message texts, an icon view and a footer frame. inflate builds the view tree and hands
 * its root to bind, which looks up each child by id, stops at the first one absent, and only then
 * builds the binding. The constructor checks nothing itself, so a caller that skips bind must pass
 * views that are already found and non-null.
 */
package com.selvemex.idk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.selvemex.idk.R;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.list.DDYIconView;

public final class ActionSheetBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final DDYButtonPrimary confirmButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final DDYIconView closeIcon;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final FrameLayout footer;

  public ActionSheetBinding(@NonNull FrameLayout rootView,
      @NonNull DDYButtonPrimary confirmButton, @NonNull TextView titleText,
      @NonNull DDYIconView closeIcon, @NonNull TextView messageText,
      @NonNull FrameLayout footer) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.closeIcon = closeIcon;
    this.messageText = messageText;
    this.footer = footer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates idk_fragment_invitation_details and binds its views.
   */
  @NonNull
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the call returns the inflated root rather than the
    // parent; the parent still supplies the layout params that the root's size attributes need.
    View root = inflater.inflate(R.layout.idk_fragment_invitation_details, parent, false);
    // Adding the view by hand keeps root as the value given to bind; with attachToParent true the
    // parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the views of idk_fragment_invitation_details; a missing view throws, naming its id.
   */
  @NonNull
  public static ActionSheetBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so a failure message always names the id that was just
    // searched.
    int id;
    id = R.id.invitation_details_accept_button;
    // A view with this id but a different type throws ClassCastException at this assignment, not
    // the missing-view error below.
    DDYButtonPrimary confirmButton = ViewBindings.findChildViewById(rootView, id);
    if (confirmButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.invitation_details_title;
    TextView titleText = ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.invitation_details_icon;
    DDYIconView closeIcon = ViewBindings.findChildViewById(rootView, id);
    if (closeIcon == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.invitation_details_message;
    TextView messageText = ViewBindings.findChildViewById(rootView, id);
    if (messageText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.invitation_details_loading_container;
    // The view under the loading-container id is stored as footer; here the field names follow the
    // view types, not the ids.
    FrameLayout footer = ViewBindings.findChildViewById(rootView, id);
    if (footer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The cast requires the layout's root to be a FrameLayout; any other root type throws
    // ClassCastException, after all five lookups have passed.
    return new ActionSheetBinding((FrameLayout) rootView, confirmButton, titleText, closeIcon, messageText, footer);
  }

}
