/*
 * Holds the delete-smart-card PIN screen's views. bind looks up the card item, the numeric PIN
 * input and the forgot-PIN link in that order and stops at the first one missing. Otherwise it
 * wraps them around the root, cast to ScrollView, and getRoot returns that ScrollView. The three
 * child fields are public for the screen to use; the root is kept private.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvemex.idk.R;
import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout;

/**
 * The views of the delete-smart-card PIN screen (idk_fragment_delete_smart_card_pin): the card, the
 * PIN input and the forgot-PIN link.
 */
public final class DeleteSmartCardPinBinding implements ViewBinding {
    /**
     * This field is private; the root is reached through getRoot, which is typed as ScrollView.
     */
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final AuthenticateSmartCardItem deleteSmartCardItem;
    @NonNull
    public final DDYNumericInputLayout deleteSmartCardPinLayout;
    @NonNull
    public final DDYTextLinkButtonS idkForgotPinButton;

    public DeleteSmartCardPinBinding(@NonNull ScrollView rootView, @NonNull AuthenticateSmartCardItem deleteSmartCardItem,
            @NonNull DDYNumericInputLayout deleteSmartCardPinLayout, @NonNull DDYTextLinkButtonS idkForgotPinButton) {
        this.rootView = rootView;
        this.deleteSmartCardItem = deleteSmartCardItem;
        this.deleteSmartCardPinLayout = deleteSmartCardPinLayout;
        this.idkForgotPinButton = idkForgotPinButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DeleteSmartCardPinBinding bind(@NonNull View rootView) {
        int id;
        // Every missing view breaks to the one throw after the block, with id left at the id that
        // failed. For example, if the card item is found but the PIN layout is not, id is still
        // delete_smart_card_pin_layout when the break runs, and the message names it.
        missingId: {
            id = R.id.delete_smart_card_item;
            AuthenticateSmartCardItem deleteSmartCardItem = ViewBindings.findChildViewById(rootView, id);
            if (deleteSmartCardItem == null) {
                break missingId;
            }
            id = R.id.delete_smart_card_pin_layout;
            DDYNumericInputLayout deleteSmartCardPinLayout = ViewBindings.findChildViewById(rootView, id);
            if (deleteSmartCardPinLayout == null) {
                break missingId;
            }
            id = R.id.idk_forgot_pin_button;
            DDYTextLinkButtonS idkForgotPinButton = ViewBindings.findChildViewById(rootView, id);
            if (idkForgotPinButton == null) {
                break missingId;
            }
            // This line is reached only when all three views were found. A root that is not a
            // ScrollView throws ClassCastException.
            return new DeleteSmartCardPinBinding((ScrollView) rootView, deleteSmartCardItem, deleteSmartCardPinLayout, idkForgotPinButton);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
