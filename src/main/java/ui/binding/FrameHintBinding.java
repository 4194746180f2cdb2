/*
 * Binds a FrameLayout root to the one text view found inside it by resource ID. bind throws a
 * NullPointerException naming that ID if the view is absent; otherwise it casts the root and
 * builds the binding.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Frame layout with accompanying text.
 */
public final class FrameHintBinding implements ViewBinding {
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final DDYTextView label;

    public FrameHintBinding(@NonNull FrameLayout frame_,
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
    public static FrameHintBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = com.selvemex.R.id.ddy_list_item_description_text_view;
            // Only views below the root are searched, so a root that itself carries this ID does
            // not satisfy the lookup, and a root that is not a ViewGroup yields null.
            DDYTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            return new FrameHintBinding((FrameLayout) rootView, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
