/*
 * Binds a FrameLayout root to one text label located by resource ID. bind throws a
 * NullPointerException naming that ID when the label is missing, and otherwise casts the root to
 * FrameLayout.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Frame layout hosting a single text label.
 */
public final class PlainFrameLabelBinding implements ViewBinding {
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final DDYTextView label;

    public PlainFrameLabelBinding(@NonNull FrameLayout frame_,
                                  @NonNull DDYTextView label_) {
        frame = frame_;
        label = label_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return frame;
    }

    @NonNull
    public static PlainFrameLabelBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = com.selvemex.R.id.ddy_expandable_list_item_hint_text_view;
            DDYTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            // The cast comes after the lookup, so a root that holds the label but is of another
            // type fails with ClassCastException instead of the missing-view error.
            return new PlainFrameLabelBinding((FrameLayout) rootView, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
