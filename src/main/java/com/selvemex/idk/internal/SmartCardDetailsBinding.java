/*
 * Binds a ScrollView-rooted profile screen with twelve required children: a loading frame, an
 * account action list item, a load-failure alert with its retry link, an inner content layout, a
 * smart card item and six value rows. bind resolves them one after another in constructor order
 * and throws on the first id it cannot find; the root is cast only after all twelve lookups
 * succeed. Several field names do not match the ids they are bound to, so the ids in bind are the
 * guide to what each field holds.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.list.DDYListItem;
import com.selvemex.uicomponents.sdk.list.DDYListValueItem;

public final class SmartCardDetailsBinding implements ViewBinding {

  @NonNull
  public final ScrollView rootView;

  /**
   * The frame found under the loading_container id.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * Bound to the delete/deactivate account action id, not to a name row.
   */
  @NonNull
  public final DDYListItem nameItem;

  @NonNull
  public final DDYWarningAlert warningAlert;

  @NonNull
  public final DDYTextLinkButtonS linkButton;

  /**
   * The ConstraintLayout with id profile_root_view; it lies inside the ScrollView, which is the
   * binding's actual root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AuthenticateSmartCardItem smartCardItem;

  /**
   * Holds the row with id profile_user_details_name.
   */
  @NonNull
  public final DDYListValueItem typeItem;

  /**
   * Holds the email row.
   */
  @NonNull
  public final DDYListValueItem serialItem;

  /**
   * Holds the row with id profile_user_details_mobile_photo_number.
   */
  @NonNull
  public final DDYListValueItem validUntilItem;

  /**
   * Holds the address row.
   */
  @NonNull
  public final DDYListValueItem issuerItem;

  /**
   * Holds the date-of-birth row.
   */
  @NonNull
  public final DDYListValueItem statusItem;

  /**
   * Holds the gender row.
   */
  @NonNull
  public final DDYListValueItem lastUsedItem;

  /**
   * No checks are made; all thirteen views are stored exactly as given.
   */
  public SmartCardDetailsBinding(@NonNull ScrollView rootView, @NonNull FrameLayout container,
      @NonNull DDYListItem nameItem, @NonNull DDYWarningAlert warningAlert,
      @NonNull DDYTextLinkButtonS linkButton, @NonNull ConstraintLayout contentLayout,
      @NonNull AuthenticateSmartCardItem smartCardItem, @NonNull DDYListValueItem typeItem,
      @NonNull DDYListValueItem serialItem, @NonNull DDYListValueItem validUntilItem,
      @NonNull DDYListValueItem issuerItem, @NonNull DDYListValueItem statusItem,
      @NonNull DDYListValueItem lastUsedItem) {
    this.rootView = rootView;
    this.container = container;
    this.nameItem = nameItem;
    this.warningAlert = warningAlert;
    this.linkButton = linkButton;
    this.contentLayout = contentLayout;
    this.smartCardItem = smartCardItem;
    this.typeItem = typeItem;
    this.serialItem = serialItem;
    this.validUntilItem = validUntilItem;
    this.issuerItem = issuerItem;
    this.statusItem = statusItem;
    this.lastUsedItem = lastUsedItem;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Binds the views of idk_fragment_profile; a missing view throws, naming its id.
     */
    @NonNull
    public static SmartCardDetailsBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so a failure names the exact resource; a layout lacking only
        // the gender row fails last, after eleven lookups passed, with a message ending
        // id/profile_user_details_gender.
        int id;
        id = R.id.loading_container;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_actions_delete_deactivate_account;
        DDYListItem nameItem = ViewBindings.findChildViewById(rootView, id);
        if (nameItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_loading_failed_alert;
        DDYWarningAlert warningAlert = ViewBindings.findChildViewById(rootView, id);
        if (warningAlert == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_loading_retry_button;
        DDYTextLinkButtonS linkButton = ViewBindings.findChildViewById(rootView, id);
        if (linkButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_root_view;
        // profile_root_view must be a child; findChildViewById only searches below rootView, so
        // the ScrollView root cannot match it.
        ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_smart_card_item;
        AuthenticateSmartCardItem smartCardItem = ViewBindings.findChildViewById(rootView, id);
        if (smartCardItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_user_details_name;
        DDYListValueItem typeItem = ViewBindings.findChildViewById(rootView, id);
        if (typeItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_user_details_email;
        DDYListValueItem serialItem = ViewBindings.findChildViewById(rootView, id);
        if (serialItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_user_details_mobile_photo_number;
        DDYListValueItem validUntilItem = ViewBindings.findChildViewById(rootView, id);
        if (validUntilItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_user_details_address;
        DDYListValueItem issuerItem = ViewBindings.findChildViewById(rootView, id);
        if (issuerItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_user_details_date_of_birth;
        DDYListValueItem statusItem = ViewBindings.findChildViewById(rootView, id);
        if (statusItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.profile_user_details_gender;
        DDYListValueItem lastUsedItem = ViewBindings.findChildViewById(rootView, id);
        if (lastUsedItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Arguments must follow the constructor order; swapping two DDYListValueItem arguments
        // would still compile and bind rows to the wrong fields.
        return new SmartCardDetailsBinding((ScrollView) rootView, container, nameItem, warningAlert, linkButton, contentLayout, smartCardItem, typeItem, serialItem, validUntilItem, issuerItem, statusItem, lastUsedItem);
    }
}
