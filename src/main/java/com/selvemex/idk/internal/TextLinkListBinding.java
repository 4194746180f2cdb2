/*
 * Holds a text link button, text view and RecyclerView of one NestedScrollView-rooted layout, and
 * builds itself from an inflated root. bind looks the three ids up in a fixed order, throwing
 * NullPointerException at the first missing one so later ids go unsearched, then casts the root
 * and calls the constructor, which checks nothing.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class TextLinkListBinding implements ViewBinding {

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final DDYTextLinkButtonS textLinkButton;

    @NonNull
    public final DDYTextView textView;

    public TextLinkListBinding(@NonNull NestedScrollView rootView, @NonNull DDYTextLinkButtonS textLinkButton, @NonNull DDYTextView textView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.textLinkButton = textLinkButton;
        this.textView = textView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_authenticators; a missing view throws, naming its id.
     */
    @NonNull
    public static TextLinkListBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the failure message names the id just tried.
        int id;
        id = R.id.authenticators_add_new_account_button;
        // findChildViewById searches rootView's descendants; a view of another class under this id
        // throws ClassCastException on assignment instead of reaching the null check.
        DDYTextLinkButtonS textLinkButton = ViewBindings.findChildViewById(rootView, id);
        if (textLinkButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.text_view;
        DDYTextView textView = ViewBindings.findChildViewById(rootView, id);
        if (textView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Any root other than a NestedScrollView throws ClassCastException here, after all three
        // children were found.
        return new TextLinkListBinding((NestedScrollView) rootView, textLinkButton, textView, recyclerView);
    }
}
