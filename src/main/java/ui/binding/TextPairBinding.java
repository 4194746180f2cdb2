/*
 * Binds a root view to one TextView found by resource ID. bind throws a NullPointerException
 * naming that ID when the view is absent, and otherwise wraps the root as it is, with no cast.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Minimal layout with a root view and a single text field.
 */
public final class TextPairBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final TextView text;

    public TextPairBinding(@NonNull View root_, @NonNull TextView text_) {
        root = root_;
        text = text_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    @NonNull
    public static TextPairBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = com.selvemex.R.id.ddy_font_icon_text_view;
            // The search covers only the root's descendants, and a root that is not a ViewGroup
            // has none, so such a root always ends in the missing-view exception.
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            return new TextPairBinding(rootView, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
