/*
 * Binds a ConstraintLayout root to a divider, a title and a RecyclerView, each found by resource
 * ID. bind searches for them in that order and stops at the first one absent, throwing a
 * NullPointerException whose message carries that ID's resource name. Only when all three exist is
 * the root cast and the binding built.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * View binding with a divider, a header label and a list.
 */
public final class ListHeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final View divider;
    @NonNull
    public final DDYTextView title;
    @NonNull
    public final RecyclerView list;

    public ListHeaderBinding(@NonNull ConstraintLayout container_,
                             @NonNull View divider_,
                             @NonNull DDYTextView title_,
                             @NonNull RecyclerView list_) {
        container = container_;
        divider = divider_;
        title = title_;
        list = list_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return container;
    }

    @NonNull
    public static ListHeaderBinding bind(@NonNull View rootView) {
        int id;
        // For example, if the divider is found but the title is not, id is left at the title's ID
        // and the list lookup is skipped, so the error reports only the title.
        missingId: {
            id = com.selvemex.R.id.ddy_numeric_input_layout_item_bottom_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_numeric_input_layout_title;
            DDYTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_numeric_input_layout_list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            return new ListHeaderBinding((ConstraintLayout) rootView, divider, title, list);
        }
        // If the ID is unknown to the root's resources, getResourceName throws
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
