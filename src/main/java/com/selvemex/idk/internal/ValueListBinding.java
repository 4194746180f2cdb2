/*
 * Holds typed references to a scroll-rooted screen with a list item, two value items and a list
 * group, filled by bind from an inflated view tree. bind checks the children in order and throws
 * on the first absent one, so a returned binding always has all four children.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.list.DDYListItem;
import com.selvemex.uicomponents.sdk.list.DDYListValueItem;

public final class ValueListBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final DDYListItem subtitleItem;

  @NonNull
  public final DDYListValueItem documentNumberItem;

  @NonNull
  public final DDYListValueItem accessCodeItem;

  @NonNull
  public final DDYListGroup listGroup;

  /**
   * Stores the views as given; bind is where they are verified.
   */
  public ValueListBinding(@NonNull ScrollView rootView, @NonNull DDYListItem subtitleItem,
      @NonNull DDYListValueItem documentNumberItem, @NonNull DDYListValueItem accessCodeItem,
      @NonNull DDYListGroup listGroup) {
    this.rootView = rootView;
    this.subtitleItem = subtitleItem;
    this.documentNumberItem = documentNumberItem;
    this.accessCodeItem = accessCodeItem;
    this.listGroup = listGroup;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Binds the views of idk_fragment_service_details; a missing view throws, naming its id.
     */
    @NonNull
    public static ValueListBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the exception names exactly the missing view.
        int id;
        id = R.id.company_info;
        // Field names and ids differ: subtitleItem comes from company_info, documentNumberItem
        // from general_info, accessCodeItem from pricing_info and listGroup from
        // service_info_group.
        DDYListItem subtitleItem = ViewBindings.findChildViewById(rootView, id);
        if (subtitleItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.general_info;
        DDYListValueItem documentNumberItem = ViewBindings.findChildViewById(rootView, id);
        if (documentNumberItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.pricing_info;
        DDYListValueItem accessCodeItem = ViewBindings.findChildViewById(rootView, id);
        if (accessCodeItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.service_info_group;
        DDYListGroup listGroup = ViewBindings.findChildViewById(rootView, id);
        if (listGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root cast throws ClassCastException if the layout root is not a ScrollView.
        return new ValueListBinding((ScrollView) rootView, subtitleItem, documentNumberItem, accessCodeItem, listGroup);
    }
}
