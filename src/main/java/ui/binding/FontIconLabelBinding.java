/*
 * Keeps a root view together with an icon view and a label so callers can reach both after
 * inflation. There is no bind method, so the caller supplies all three views to the constructor,
 * and getRoot returns the given root.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * View binding with a font icon and a label.
 */
public final class FontIconLabelBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final DDYFontIconTextView icon;
    @NonNull
    public final DDYTextView label;

    public FontIconLabelBinding(@NonNull View root_,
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
