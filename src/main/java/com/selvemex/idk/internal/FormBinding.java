/*
 * View binding for a ScrollView form with two list groups, each paired with a text input, and a
 * submit button. bind resolves the five children by id in a fixed order and throws a
 * NullPointerException naming the first absent id. It then casts the root and builds the holder.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;

public final class FormBinding implements ViewBinding {
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public final ScrollView root;

    /**
     * Resolved from R.id.email_group.
     */
    @NonNull
    public final DDYListGroup firstGroup;

    /**
     * Resolved from R.id.email_input.
     */
    @NonNull
    public final DDYTextInputLayout firstInput;

    /**
     * Resolved from R.id.submit_button.
     */
    @NonNull
    public final DDYButtonPrimary submitButton;

    /**
     * Resolved from R.id.phone_group.
     */
    @NonNull
    public final DDYListGroup secondGroup;

    /**
     * Resolved from R.id.phone_input.
     */
    @NonNull
    public final DDYTextInputLayout secondInput;

    public FormBinding(@NonNull ScrollView root, @NonNull DDYListGroup firstGroup, @NonNull DDYTextInputLayout firstInput, @NonNull DDYButtonPrimary submitButton, @NonNull DDYListGroup secondGroup, @NonNull DDYTextInputLayout secondInput) {
        this.root = root;
        this.firstGroup = firstGroup;
        this.firstInput = firstInput;
        this.submitButton = submitButton;
        this.secondGroup = secondGroup;
        this.secondInput = secondInput;
    }

    /**
     * Binds the views of idk_fragment_personal_details; a missing view throws, naming its id.
     */
    @NonNull
    public static FormBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.email_group;
        // The lookup order is email group, email input, submit button, phone group, phone input.
        // This order decides which id the message names when several are absent.
        DDYListGroup firstGroup = ViewBindings.findChildViewById(rootView, id);
        if (firstGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.email_input;
        DDYTextInputLayout firstInput = ViewBindings.findChildViewById(rootView, id);
        if (firstInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.submit_button;
        DDYButtonPrimary submitButton = ViewBindings.findChildViewById(rootView, id);
        if (submitButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.phone_group;
        DDYListGroup secondGroup = ViewBindings.findChildViewById(rootView, id);
        if (secondGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.phone_input;
        DDYTextInputLayout secondInput = ViewBindings.findChildViewById(rootView, id);
        if (secondInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root is cast to ScrollView; any other root type throws ClassCastException.
        return new FormBinding((ScrollView) rootView, firstGroup, firstInput, submitButton, secondGroup, secondInput);
    }
}
