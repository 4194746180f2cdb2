package com.selvemex.idk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvemex.idk.R;
import com.selvemex.uicomponents.sdk.list.DDYListItem;

/**
 * The content of a SmartCardItem (layout smart_card_item, a merge): the list item that shows the
 * card, inside the SmartCardItem itself, which is the root.
 */
public final class SmartCardItemBinding implements ViewBinding {
    @NonNull
    private final ViewGroup rootView;
    @NonNull
    public final DDYListItem smartCardItem;

    private SmartCardItemBinding(@NonNull ViewGroup rootView, @NonNull DDYListItem smartCardItem) {
        this.rootView = rootView;
        this.smartCardItem = smartCardItem;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout is a merge, so its views are added to [parent], which becomes the root.
     */
    @NonNull
    public static SmartCardItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.smart_card_item, parent);
        return bind(parent);
    }

    @NonNull
    public static SmartCardItemBinding bind(@NonNull View rootView) {
        DDYListItem smartCardItem = ViewBindings.findChildViewById(rootView, R.id.smart_card_item);
        if (smartCardItem == null) {
            String missingId = rootView.getResources().getResourceName(R.id.smart_card_item);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new SmartCardItemBinding((ViewGroup) rootView, smartCardItem);
    }
}
