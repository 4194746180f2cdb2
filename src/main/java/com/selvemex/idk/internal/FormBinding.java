package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;

/**
 * Holds the views of one inflated layout. getRoot returns the ScrollView with two list groups, two
 * text inputs and the submit button.
 */
public final class FormBinding implements ViewBinding {
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public final ScrollView root;

    @NonNull
    public final DDYListGroup firstGroup;

    @NonNull
    public final DDYTextInputLayout firstInput;

    @NonNull
    public final DDYButtonPrimary submitButton;

    @NonNull
    public final DDYListGroup secondGroup;

    @NonNull
    public final DDYTextInputLayout secondInput;

    /**
     * Views arrive already looked up; the constructor only stores them.
     */
    public FormBinding(@NonNull ScrollView root, @NonNull DDYListGroup firstGroup, @NonNull DDYTextInputLayout firstInput, @NonNull DDYButtonPrimary submitButton, @NonNull DDYListGroup secondGroup, @NonNull DDYTextInputLayout secondInput) {
        this.root = root;
        this.firstGroup = firstGroup;
        this.firstInput = firstInput;
        this.submitButton = submitButton;
        this.secondGroup = secondGroup;
        this.secondInput = secondInput;
    }
}
