/*
 * Binds a ScrollView root that contains one authenticate smart-card item. This class has no
 * inflate, so the caller inflates the layout and hands the root to bind. The cast to ScrollView
 * happens only after the item lookup succeeds.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;

public final class SmartCardItemBinding2 implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final AuthenticateSmartCardItem smartCardItem;

    public SmartCardItemBinding2(@NonNull ScrollView rootView, @NonNull AuthenticateSmartCardItem smartCardItem) {
        this.rootView = rootView;
        this.smartCardItem = smartCardItem;
    }


    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Binds the views of idk_fragment_smart_card_renewal_renewing; a missing view throws, naming its id.
     */
    @NonNull
    public static SmartCardItemBinding2 bind(@NonNull View rootView) {
        int id;
        id = R.id.smart_card_renewal_renewing_smart_card_item;
        AuthenticateSmartCardItem smartCardItem = ViewBindings.findChildViewById(rootView, id);
        if (smartCardItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new SmartCardItemBinding2((ScrollView) rootView, smartCardItem);
    }
}
