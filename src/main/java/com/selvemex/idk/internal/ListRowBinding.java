package com.selvemex.idk.internal;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYIconView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class ListRowBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final DDYIconView iconView;
    @NonNull
    public final DDYTextView subtitleText;
    @NonNull
    public final DDYTextView titleText;

    /**
     * The root must be a NestedSmartCardItemView but is kept as View. titleText and subtitleText
     * share a type, so exchanging them still compiles.
     */
    public ListRowBinding(@NonNull NestedSmartCardItemView rootView, @NonNull LinearLayout container, @NonNull DDYTextView titleText, @NonNull DDYIconView iconView, @NonNull DDYTextView subtitleText) {
        this.rootView = rootView;
        this.container = container;
        this.titleText = titleText;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
