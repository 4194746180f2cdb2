/*
 * Keeps references to six views of a text layout so callers can set their content directly: the
 * root, a title, a divider, a LinearLayout row, body text and a footer view. The constructor only
 * stores what it is given, and getRoot returns the root.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * View binding with a title, a divider, a linear row, body text and a footer view.
 */
public final class LinearTextBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final DDYTextView title;
    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout row;
    @NonNull
    public final DDYTextView body;
    @NonNull
    public final View footer;

    public LinearTextBinding(@NonNull View root_,
                             @NonNull DDYTextView title_,
                             @NonNull View divider_,
                             @NonNull LinearLayout row_,
                             @NonNull DDYTextView body_,
                             @NonNull View footer_) {
        root = root_;
        title = title_;
        divider = divider_;
        row = row_;
        body = body_;
        footer = footer_;
    }

    @NonNull
    @Override
    public View getRoot() {
        // The root field is typed as a plain View, so callers who need layout-specific calls must
        // cast it themselves.
        return root;
    }

}
