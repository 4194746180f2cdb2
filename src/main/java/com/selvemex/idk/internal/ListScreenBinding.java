/*
 * Binds the views of the idk_fragment_register_confirmed layout under a ScrollView root: three
 * DDYListItem rows and a primary button. bind checks four ids in a fixed order, throws naming the
 * first one missing, and casts the root to ScrollView last.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.list.DDYListItem;

public final class ListScreenBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    /**
     * firstItem, secondItem and thirdItem share a type and come from
     * register_confirmed_message_list_item, register_confirmed_secure_account_list_item and
     * register_confirmed_push_notifications_list_item; only argument order keeps them apart.
     */
    @NonNull
    public final DDYListItem firstItem;
    @NonNull
    public final DDYListItem secondItem;
    /**
     * confirmButton is bound from register_confirmed_secure_account_button.
     */
    @NonNull
    public final DDYButtonPrimary confirmButton;
    @NonNull
    public final DDYListItem thirdItem;

    public ListScreenBinding(@NonNull ScrollView rootView, @NonNull DDYListItem firstItem, @NonNull DDYListItem secondItem, @NonNull DDYButtonPrimary confirmButton, @NonNull DDYListItem thirdItem) {
        this.rootView = rootView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.confirmButton = confirmButton;
        this.thirdItem = thirdItem;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_register_confirmed; a missing view throws, naming its id.
     */
    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the exception names the failing id; the button is
        // checked third, before the push notifications row, so a layout missing both reports the
        // button.
        int id;
        id = R.id.register_confirmed_message_list_item;
        DDYListItem firstItem = ViewBindings.findChildViewById(rootView, id);
        if (firstItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.register_confirmed_secure_account_list_item;
        DDYListItem secondItem = ViewBindings.findChildViewById(rootView, id);
        if (secondItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.register_confirmed_secure_account_button;
        DDYButtonPrimary confirmButton = ViewBindings.findChildViewById(rootView, id);
        if (confirmButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.register_confirmed_push_notifications_list_item;
        DDYListItem thirdItem = ViewBindings.findChildViewById(rootView, id);
        if (thirdItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException if rootView is not a ScrollView, once all four
        // lookups pass.
        return new ListScreenBinding((ScrollView) rootView, firstItem, secondItem, confirmButton, thirdItem);
    }
}
