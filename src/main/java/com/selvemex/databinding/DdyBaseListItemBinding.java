/*
 * Binds the views of one list item layout to typed fields. bind looks up each required child by id
 * under a given root and throws on the first one not found. inflate adds the layout's views into a
 * parent and then binds that parent, so the parent becomes the binding's root. The fields are set
 * once in the private constructor and never change, so a binding stays tied to the view tree it
 * was made from.
 */
package com.selvemex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of the layout ddy_base_list_item.xml.
 */
public final class DdyBaseListItemBinding implements ViewBinding {
    /**
     * The view the lookups ran against; after inflate this is the parent passed in, not a view
     * created from the layout.
     */
    @NonNull
    private final android.view.View rootView;

    @NonNull
    public final com.selvemex.uicomponents.sdk.list.DDYIconView ddyListIconView;

    @NonNull
    public final com.selvemex.uicomponents.sdk.text.DDYTextView ddyListItemLabelTextView;

    @NonNull
    public final android.view.ViewStub viewStub;

    /** The same stub as viewStub: the secondary text under the label. */
    @NonNull
    public final android.view.ViewStub secondaryTextStub;

    /**
     * Found under ddy_list_item_content_view_stub, a different id from the one that fills
     * viewStub.
     */
    @NonNull
    public final android.view.ViewStub contentStub;

    @NonNull
    public final android.widget.Space ddyListItemEndSpace;

    @NonNull
    public final android.widget.Space ddyListItemBottomSpace;

    @NonNull
    public final android.view.View ddyListItemBottomDivider;

    /**
     * Takes one view per field except secondaryTextStub, which the constructor fills from the
     * viewStub argument; only bind calls it, after every lookup has found a view.
     */
    private DdyBaseListItemBinding(@NonNull android.view.View rootView, @NonNull com.selvemex.uicomponents.sdk.list.DDYIconView ddyListIconView, @NonNull com.selvemex.uicomponents.sdk.text.DDYTextView ddyListItemLabelTextView, @NonNull android.view.ViewStub viewStub, @NonNull android.view.ViewStub contentStub, @NonNull android.widget.Space ddyListItemEndSpace, @NonNull android.widget.Space ddyListItemBottomSpace, @NonNull android.view.View ddyListItemBottomDivider) {
        this.rootView = rootView;
        this.ddyListIconView = ddyListIconView;
        this.ddyListItemLabelTextView = ddyListItemLabelTextView;
        this.viewStub = viewStub;
        this.secondaryTextStub = viewStub;
        this.contentStub = contentStub;
        this.ddyListItemEndSpace = ddyListItemEndSpace;
        this.ddyListItemBottomSpace = ddyListItemBottomSpace;
        this.ddyListItemBottomDivider = ddyListItemBottomDivider;
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    /**
     * The two-argument inflate with a parent attaches the layout's views to that parent at once,
     * and the binding is made on the parent itself, so getRoot returns the parent and the lookups
     * search its children.
     */
    @NonNull
    public static DdyBaseListItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The annotation does not stop a null from a Java caller, so a null parent fails here with
        // the message parent before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(com.selvemex.R.layout.ddy_base_list_item, parent);
        return bind(parent);
    }

    /**
     * Looks the views up in field order and stops at the first one missing, which is the only one
     * reported even if later ones are missing too.
     */
    @NonNull
    public static DdyBaseListItemBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so a break out of this block leaves id naming the
        // view that was not found; for example, a missing label leaves id holding
        // ddy_list_item_label_text_view.
        missingId: {
            id = com.selvemex.R.id.ddy_list_icon_view;
            com.selvemex.uicomponents.sdk.list.DDYIconView ddyListIconView = ViewBindings.findChildViewById(rootView, id);
            if (ddyListIconView == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_list_item_label_text_view;
            com.selvemex.uicomponents.sdk.text.DDYTextView ddyListItemLabelTextView = ViewBindings.findChildViewById(rootView, id);
            if (ddyListItemLabelTextView == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_list_item_view_stub;
            android.view.ViewStub ddyListItemViewStub = ViewBindings.findChildViewById(rootView, id);
            if (ddyListItemViewStub == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_list_item_content_view_stub;
            android.view.ViewStub ddyListItemContentViewStub = ViewBindings.findChildViewById(rootView, id);
            if (ddyListItemContentViewStub == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_list_item_end_space;
            android.widget.Space ddyListItemEndSpace = ViewBindings.findChildViewById(rootView, id);
            if (ddyListItemEndSpace == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_list_item_bottom_space;
            android.widget.Space ddyListItemBottomSpace = ViewBindings.findChildViewById(rootView, id);
            if (ddyListItemBottomSpace == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_list_item_bottom_divider;
            android.view.View ddyListItemBottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (ddyListItemBottomDivider == null) {
                break missingId;
            }
            // Reached only when all seven lookups found a view; the root itself is never looked
            // up, it is the view passed in.
            return new DdyBaseListItemBinding(rootView, ddyListIconView, ddyListItemLabelTextView, ddyListItemViewStub, ddyListItemContentViewStub, ddyListItemEndSpace, ddyListItemBottomSpace, ddyListItemBottomDivider);
        }
        // getResourceName gives the full name of the id in the form package:id/entry, so the
        // message names the missing view, such as one ending in id/ddy_list_item_end_space.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
