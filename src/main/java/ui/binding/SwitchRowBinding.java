package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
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

    /**
     * root and separator are both plain Views, so passing them in the wrong order compiles but
     * swaps the root.
     */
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

    /**
     * Returns root as passed, not the separator or toggle.
     */
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

}
