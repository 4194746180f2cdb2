/*
 * Gathers the 2FA choice layout's twelve required child views into final fields. They run from the
 * description and the smart card and other-method lists to the unsupported and lost-access groups.
 * bind sends every lookup through require, which throws a NullPointerException naming the first id
 * not found. Because of that, the order of the constructor call's arguments decides which absent
 * id is reported. Unlike the bindings that check each id by hand, this one casts the root before
 * any lookup.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.list.DDYListItem;
import com.selvemex.uicomponents.sdk.list.DDYListValueItem;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Binding for idk_fragment_select_2fa: the second factors to choose from (smart cards, other
 * methods, biometric recovery), the unsupported-authenticators group and the lost-access group.
 */
public final class IdkFragmentSelect2faBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final DDYTextView select2faDescription;
    @NonNull
    public final DDYListGroup smartCardsGroup;
    @NonNull
    public final RecyclerView smartCards;
    @NonNull
    public final DDYListGroup otherMethodsGroup;
    @NonNull
    public final RecyclerView otherMethods;
    @NonNull
    public final DDYListGroup recoveryBioGroup;
    @NonNull
    public final DDYListValueItem recoverBio;
    @NonNull
    public final DDYListGroup unsupportedAuthenticatorsGroup;
    @NonNull
    public final DDYListItem unsupportedAuthenticatorContactServiceButton;
    @NonNull
    public final DDYListValueItem unsupportedAuthenticatorAddNewButton;
    @NonNull
    public final DDYListValueItem unsupportedRecoverBio;
    @NonNull
    public final DDYListGroup select2faLostAccessGroup;

    /**
     * Parameter order matches bind's argument order; each require call's result type is inferred
     * from the parameter it fills.
     */
    public IdkFragmentSelect2faBinding(@NonNull NestedScrollView rootView, @NonNull DDYTextView select2faDescription,
            @NonNull DDYListGroup smartCardsGroup, @NonNull RecyclerView smartCards, @NonNull DDYListGroup otherMethodsGroup,
            @NonNull RecyclerView otherMethods, @NonNull DDYListGroup recoveryBioGroup, @NonNull DDYListValueItem recoverBio,
            @NonNull DDYListGroup unsupportedAuthenticatorsGroup, @NonNull DDYListItem unsupportedAuthenticatorContactServiceButton,
            @NonNull DDYListValueItem unsupportedAuthenticatorAddNewButton, @NonNull DDYListValueItem unsupportedRecoverBio,
            @NonNull DDYListGroup select2faLostAccessGroup) {
        this.rootView = rootView;
        this.select2faDescription = select2faDescription;
        this.smartCardsGroup = smartCardsGroup;
        this.smartCards = smartCards;
        this.otherMethodsGroup = otherMethodsGroup;
        this.otherMethods = otherMethods;
        this.recoveryBioGroup = recoveryBioGroup;
        this.recoverBio = recoverBio;
        this.unsupportedAuthenticatorsGroup = unsupportedAuthenticatorsGroup;
        this.unsupportedAuthenticatorContactServiceButton = unsupportedAuthenticatorContactServiceButton;
        this.unsupportedAuthenticatorAddNewButton = unsupportedAuthenticatorAddNewButton;
        this.unsupportedRecoverBio = unsupportedRecoverBio;
        this.select2faLostAccessGroup = select2faLostAccessGroup;
    }

    /**
     * Returns the root typed only as View.
     */
    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * The generic type is inferred from where the result goes, so the cast to that class happens
     * at the caller. A view of another class therefore throws ClassCastException in bind rather
     * than the NullPointerException below.
     */
    private static <T extends View> T require(@NonNull View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the int id into a package:id/name string, so the failure names
            // the view.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    /**
     * Binds the views of idk_fragment_select_2fa; a missing view throws, naming its id.
     */
    @NonNull
    public static IdkFragmentSelect2faBinding bind(@NonNull View rootView) {
        // Java evaluates these arguments left to right, so the root cast runs first and a wrong
        // root class fails before any lookup. For example, if both smart_cards and other_methods
        // are absent, only smart_cards is reported.
        return new IdkFragmentSelect2faBinding(
                (NestedScrollView) rootView,
                require(rootView, R.id.select_2fa_description),
                require(rootView, R.id.smart_cards_group),
                require(rootView, R.id.smart_cards),
                require(rootView, R.id.other_methods_group),
                require(rootView, R.id.other_methods),
                require(rootView, R.id.recovery_bio_group),
                require(rootView, R.id.recover_bio),
                require(rootView, R.id.unsupported_authenticators_group),
                require(rootView, R.id.unsupported_authenticator_contact_service_button),
                require(rootView, R.id.unsupported_authenticator_add_new_button),
                require(rootView, R.id.unsupported_recover_bio),
                require(rootView, R.id.select_2fa_lost_access_group));
    }
}
