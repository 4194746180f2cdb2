/*
 * Holds the TOTP selection layout's message, the matching and other containers with their titles,
 * and their two lists, all required. bind passes one scroll view as both rootView and innerScroll.
 * It then resolves each child through require, which throws naming the first id not found. The
 * root cast is bind's first statement, so it runs before every lookup.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Binding for idk_fragment_select_totp: the message and the two groups of stored TOTP codes (those
 * of the account logging in and the others).
 */
public final class IdkFragmentSelectTotpBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    /**
     * When built by bind this is the same object as rootView, so both fields reach one view.
     */
    @NonNull
    public final NestedScrollView innerScroll;
    @NonNull
    public final DDYTextView selectTotpMessage;
    @NonNull
    public final LinearLayout selectTotpMatchingContainer;
    @NonNull
    public final DDYTextView selectTotpMatchingTitle;
    @NonNull
    public final RecyclerView selectTotpMatchingRecyclerView;
    @NonNull
    public final LinearLayout selectTotpOtherContainer;
    @NonNull
    public final DDYTextView selectTotpOthersTitle;
    @NonNull
    public final RecyclerView selectTotpOthersRecyclerView;

    /**
     * Accepts two distinct scroll views; only bind makes them the same.
     */
    public IdkFragmentSelectTotpBinding(@NonNull NestedScrollView rootView, @NonNull NestedScrollView innerScroll,
            @NonNull DDYTextView selectTotpMessage, @NonNull LinearLayout selectTotpMatchingContainer,
            @NonNull DDYTextView selectTotpMatchingTitle, @NonNull RecyclerView selectTotpMatchingRecyclerView,
            @NonNull LinearLayout selectTotpOtherContainer, @NonNull DDYTextView selectTotpOthersTitle,
            @NonNull RecyclerView selectTotpOthersRecyclerView) {
        this.rootView = rootView;
        this.innerScroll = innerScroll;
        this.selectTotpMessage = selectTotpMessage;
        this.selectTotpMatchingContainer = selectTotpMatchingContainer;
        this.selectTotpMatchingTitle = selectTotpMatchingTitle;
        this.selectTotpMatchingRecyclerView = selectTotpMatchingRecyclerView;
        this.selectTotpOtherContainer = selectTotpOtherContainer;
        this.selectTotpOthersTitle = selectTotpOthersTitle;
        this.selectTotpOthersRecyclerView = selectTotpOthersRecyclerView;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * The result type comes from the constructor parameter being filled, and the cast to it
     * happens at that call, so a view of the wrong class throws ClassCastException instead.
     */
    private static <T extends View> T require(@NonNull View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    /**
     * Binds the views of idk_fragment_select_totp; the root is the scroll view itself.
     */
    @NonNull
    public static IdkFragmentSelectTotpBinding bind(@NonNull View rootView) {
        // A root that is not a NestedScrollView throws ClassCastException here, before any child
        // is looked up.
        NestedScrollView innerScroll = (NestedScrollView) rootView;
        // Arguments run left to right, so with both containers absent the message names
        // select_totp_matching_container, the earlier one.
        return new IdkFragmentSelectTotpBinding(
                innerScroll,
                innerScroll,
                require(rootView, R.id.select_totp_message),
                require(rootView, R.id.select_totp_matching_container),
                require(rootView, R.id.select_totp_matching_title),
                require(rootView, R.id.select_totp_matching_recycler_view),
                require(rootView, R.id.select_totp_other_container),
                require(rootView, R.id.select_totp_others_title),
                require(rootView, R.id.select_totp_others_recycler_view));
    }
}
