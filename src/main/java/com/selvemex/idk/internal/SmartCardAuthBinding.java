/*
 * Binds a ScrollView screen made of a primary continue button and an authenticate smart-card item.
 * inflate builds the layout and passes it straight to bind. bind checks the button before the
 * item, so when both are missing only the button's id is reported. The root is cast to ScrollView
 * only after both lookups succeed.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;

public final class SmartCardAuthBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final DDYButtonPrimary confirmButton;

    @NonNull
    public final AuthenticateSmartCardItem smartCardItem;

    public SmartCardAuthBinding(@NonNull ScrollView rootView, @NonNull DDYButtonPrimary confirmButton, @NonNull AuthenticateSmartCardItem smartCardItem) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.smartCardItem = smartCardItem;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Inflates idk_fragment_smart_card_renewal_renewed without a parent and binds its views.
     */
    @NonNull
    public static SmartCardAuthBinding inflate(@NonNull LayoutInflater inflater) {
        // Because attachToRoot is false, the caller must add getRoot() to a view hierarchy itself.
        // With a null parent, the layout_ attributes on the XML root have no parent to resolve
        // against.
        return bind(inflater.inflate(R.layout.idk_fragment_smart_card_renewal_renewed, null, false));
    }

    /**
     * Binds the views of idk_fragment_smart_card_renewal_renewed; a missing view throws, naming its id.
     */
    @NonNull
    public static SmartCardAuthBinding bind(@NonNull View rootView) {
        int id;
        // The button is looked up first, so its absence is what the exception names even when the
        // item is also missing.
        id = R.id.smart_card_renewal_renewed_continue_button;
        DDYButtonPrimary confirmButton = ViewBindings.findChildViewById(rootView, id);
        if (confirmButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.smart_card_renewal_renewed_smart_card_item;
        AuthenticateSmartCardItem smartCardItem = ViewBindings.findChildViewById(rootView, id);
        if (smartCardItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // A root that is not a ScrollView fails here with ClassCastException rather than with the
        // missing-view message.
        return new SmartCardAuthBinding((ScrollView) rootView, confirmButton, smartCardItem);
    }
}
