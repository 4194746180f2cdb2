/*
 * Holds the biometric activation screen's root and its two choice items. bind finds the enable
 * item first, then the don't-enable item, and builds the binding only when both exist. getRoot
 * returns the NestedScrollView type itself, so callers need no cast.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvemex.idk.R;
import com.selvemex.uicomponents.sdk.list.DDYListItem;

/**
 * The views of the biometric activation screen (idk_fragment_smartcard_biometric_activation): the
 * enable and the don't-enable choices.
 */
public final class ActivationBinding implements ViewBinding {
    /**
     * This field is private; callers reach the root only through getRoot.
     */
    @NonNull
    private final NestedScrollView rootView;
    @NonNull
    public final DDYListItem registerBiometricsEnableListItem;
    @NonNull
    public final DDYListItem registerBiometricsDontEnableListItem;

    public ActivationBinding(@NonNull NestedScrollView rootView, @NonNull DDYListItem registerBiometricsEnableListItem,
            @NonNull DDYListItem registerBiometricsDontEnableListItem) {
        this.rootView = rootView;
        this.registerBiometricsEnableListItem = registerBiometricsEnableListItem;
        this.registerBiometricsDontEnableListItem = registerBiometricsDontEnableListItem;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivationBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of the labeled block to the single throw below. id still
        // holds the id that failed, so the message names the missing view.
        missingId: {
            id = R.id.register_biometrics_enable_list_item;
            DDYListItem enableListItem = ViewBindings.findChildViewById(rootView, id);
            if (enableListItem == null) {
                break missingId;
            }
            id = R.id.register_biometrics_dont_enable_list_item;
            DDYListItem dontEnableListItem = ViewBindings.findChildViewById(rootView, id);
            if (dontEnableListItem == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the layout root is not a NestedScrollView.
            return new ActivationBinding((NestedScrollView) rootView, enableListItem, dontEnableListItem);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
