package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Minimal layout with a root view and a single text field.
 */
public final class TextPairBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final TextView text;

    /**
     * Stores both views unchecked; getRoot returns root, never text.
     */
    public TextPairBinding(@NonNull View root_, @NonNull TextView text_) {
        root = root_;
        text = text_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

}
