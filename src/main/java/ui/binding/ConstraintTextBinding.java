/*
 * Binds a ConstraintLayout root to three child views found by resource ID and exposes them as
 * final fields. bind looks the children up one by one and throws a NullPointerException naming the
 * first one that is absent. When all three are present, it casts the root and builds the binding.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * View binding with a divider, a text label and an inner constraint layout.
 */
public final class ConstraintTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final View divider;
    @NonNull
    public final DDYTextView label;
    @NonNull
    public final ConstraintLayout content;

    public ConstraintTextBinding(@NonNull ConstraintLayout container_,
                                 @NonNull View divider_,
                                 @NonNull DDYTextView label_,
                                 @NonNull ConstraintLayout content_) {
        container = container_;
        divider = divider_;
        label = label_;
        content = content_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return container;
    }

    @NonNull
    public static ConstraintTextBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last ID tried, so breaking out of this block leaves it pointing at
        // the first view that was not found.
        missingId: {
            id = com.selvemex.R.id.numeric_input_cursor_view;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = com.selvemex.R.id.numeric_input_edit_text;
            DDYTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            id = com.selvemex.R.id.root_container;
            ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            // The root cast happens only after every lookup succeeds, so a root that is not a
            // ConstraintLayout fails with ClassCastException rather than with the missing-view
            // error.
            return new ConstraintTextBinding((ConstraintLayout) rootView, divider, label, content);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
