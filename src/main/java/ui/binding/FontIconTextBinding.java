/*
 * Pairs a font icon view and a text label with their enclosing root view. The constructor only
 * stores the three supplied views, so finding them in the inflated layout is left to the caller,
 * and getRoot hands back the root unchanged.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * View binding with a font icon and a text label.
 */
public final class FontIconTextBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final DDYFontIconTextView icon;
    @NonNull
    public final DDYTextView label;

    public FontIconTextBinding(@NonNull View root_,
                               @NonNull DDYFontIconTextView icon_,
                               @NonNull DDYTextView label_) {
        root = root_;
        icon = icon_;
        label = label_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

}
