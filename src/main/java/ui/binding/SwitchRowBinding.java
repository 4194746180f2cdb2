/*
 * Binds a toggle row: a root view plus a separator, a title label, a loading icon and a
 * SwitchCompat, each found by resource ID. bind looks them up in that order and throws a
 * NullPointerException naming the first one absent. Otherwise it wraps the root without casting
 * it, so a root of any view type is accepted.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.icon.DDYLoadingFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Toggle row with a separator, a title, a loading indicator and a switch control.
 */
public final class SwitchRowBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final View separator;
    @NonNull
    public final DDYTextView title;
    @NonNull
    public final DDYLoadingFontIconTextView loader;
    @NonNull
    public final SwitchCompat toggle;

    public SwitchRowBinding(@NonNull View root_,
                            @NonNull View separator_,
                            @NonNull DDYTextView title_,
                            @NonNull DDYLoadingFontIconTextView loader_,
                            @NonNull SwitchCompat toggle_) {
        root = root_;
        separator = separator_;
        title = title_;
        loader = loader_;
        toggle = toggle_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    @NonNull
    public static SwitchRowBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup reassigns id first, so a failed lookup breaks out with id still naming that
        // view. For example, if toggle_loading_icon is absent, the separator and title were
        // already found and the switch is never searched for.
        missingId: {
            id = com.selvemex.R.id.ddy_toggle_item_bottom_divider;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }
            id = com.selvemex.R.id.toggle_label;
            DDYTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = com.selvemex.R.id.toggle_loading_icon;
            DDYLoadingFontIconTextView loader = ViewBindings.findChildViewById(rootView, id);
            if (loader == null) {
                break missingId;
            }
            id = com.selvemex.R.id.toggle_switch;
            SwitchCompat toggle = ViewBindings.findChildViewById(rootView, id);
            if (toggle == null) {
                break missingId;
            }
            // The root is passed as a plain View, so this line needs no cast and cannot throw
            // ClassCastException.
            return new SwitchRowBinding(rootView, separator, title, loader, toggle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
