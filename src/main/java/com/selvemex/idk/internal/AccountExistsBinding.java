/*
 * Holds the views of the account-exists screen. bind looks up the two PIN buttons under the given
 * root and hands them, with the root cast to NestedScrollView, to the constructor; getRoot returns
 * that same root as a plain View. Each call to bind searches the view tree again.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary;

/**
 * Binding for idk_fragment_account_exists: the buttons to create a new PIN or use the existing one.
 */
public final class AccountExistsBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final DDYButtonPrimary btnCreateNewPin;

    @NonNull
    public final DDYButtonSecondary btnUseExistingPin;

    public AccountExistsBinding(@NonNull NestedScrollView rootView, @NonNull DDYButtonPrimary btnCreateNewPin, @NonNull DDYButtonSecondary btnUseExistingPin) {
        this.rootView = rootView;
        this.btnCreateNewPin = btnCreateNewPin;
        this.btnUseExistingPin = btnUseExistingPin;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Binds the views of idk_fragment_account_exists; a missing view throws, naming its id.
     */
    @NonNull
    public static AccountExistsBinding bind(@NonNull View rootView) {
        // id is set again before each lookup, so that the error message names the view that was
        // not found.
        int id;
        id = R.id.btn_create_new_pin;
        // findChildViewById searches the root's descendants. A view found under this id but of
        // another class throws ClassCastException here rather than giving null.
        DDYButtonPrimary btnCreateNewPin = ViewBindings.findChildViewById(rootView, id);
        if (btnCreateNewPin == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.btn_use_existing_pin;
        DDYButtonSecondary btnUseExistingPin = ViewBindings.findChildViewById(rootView, id);
        if (btnUseExistingPin == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // This line is reached only after both buttons were found, so a missing button is reported
        // before a wrong root type. A root that is not a NestedScrollView throws
        // ClassCastException.
        return new AccountExistsBinding((NestedScrollView) rootView, btnCreateNewPin, btnUseExistingPin);
    }
}
