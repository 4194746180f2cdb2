package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * View binding for a nested scroll screen with a text, a small text-link button and a
 * RecyclerView.
 */
public final class TextLinkListBinding implements ViewBinding {

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final DDYTextLinkButtonS textLinkButton;

    @NonNull
    public final DDYTextView textView;

    /**
     * The argument order differs from the field declarations; each reference is stored exactly as
     * passed.
     */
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
}
