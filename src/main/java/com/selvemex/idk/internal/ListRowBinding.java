/*
 * Binds the four child views of idk_view_nested_smart_card_item, a container, a label, an icon and
 * a hint, with a NestedSmartCardItemView as root. bind looks them up inside a labelled block,
 * leaves the block at the first one missing, and throws naming that id; only a complete set
 * reaches the constructor.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvemex.idk.R;

import com.selvemex.uicomponents.sdk.list.DDYIconView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class ListRowBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    /**
     * idkNestedSmartCard is the LinearLayout bound from idk_nested_smart_card, the first id bind
     * checks.
     */
    @NonNull
    public final LinearLayout idkNestedSmartCard;
    @NonNull
    public final DDYIconView idkNestedSmartCardIcon;
    @NonNull
    public final DDYTextView idkNestedSmartCardHint;
    @NonNull
    public final DDYTextView idkNestedSmartCardLabel;

    /**
     * The root must be a NestedSmartCardItemView but is kept as View. The label and the hint
     * share a type, so exchanging them still compiles.
     */
    public ListRowBinding(@NonNull NestedSmartCardItemView rootView, @NonNull LinearLayout container, @NonNull DDYTextView titleText, @NonNull DDYIconView iconView, @NonNull DDYTextView subtitleText) {
        this.rootView = rootView;
        this.idkNestedSmartCard = container;
        this.idkNestedSmartCardLabel = titleText;
        this.idkNestedSmartCardIcon = iconView;
        this.idkNestedSmartCardHint = subtitleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds idk_view_nested_smart_card_item inflated into its NestedSmartCardItemView; a missing
     * view throws, naming its id.
     */
    @NonNull
    public static ListRowBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of missingId with id still set to the id it searched, so
        // the throw below names it; a missing icon, for example, leaves id at
        // idk_nested_smart_card_icon.
        missingId: {
            id = R.id.idk_nested_smart_card;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.idk_nested_smart_card_label;
            DDYTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.idk_nested_smart_card_icon;
            DDYIconView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = R.id.idk_nested_smart_card_hint;
            DDYTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            // The cast to NestedSmartCardItemView runs after all four lookups, so a root of
            // another type throws ClassCastException rather than the missing-view error.
            return new ListRowBinding((NestedSmartCardItemView) rootView, container, titleText, iconView, subtitleText);
        }
        // Reached only by a break, since the block's last statement returns.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
