package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;

/**
 * Same ScrollView-plus-card-item shape as SmartCardAuthBinding, without the confirm button.
 */
public final class SmartCardItemBinding2 implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final AuthenticateSmartCardItem smartCardItem;

    /**
     * Stores both views as given; no lookups or checks happen here.
     */
    public SmartCardItemBinding2(@NonNull ScrollView rootView, @NonNull AuthenticateSmartCardItem smartCardItem) {
        this.rootView = rootView;
        this.smartCardItem = smartCardItem;
    }


    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }

}
