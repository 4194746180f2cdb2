/*
 * Holds the views of a search-style field: a ConstraintLayout root, a top divider, a barrier, two
 * font icons, an inner ConstraintLayout row with an EditText, and a TextView. The constructor only
 * assigns fields from its arguments and does no lookup, so the caller must find every view itself;
 * getRoot returns the container.
 */
package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;

/**
 * Text field with two font icons and a text view.
 */
public final class SearchFieldBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final View topDivider;
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final DDYFontIconTextView icon;
    @NonNull
    public final ConstraintLayout inputRow;
    @NonNull
    public final EditText input;
    @NonNull
    public final DDYFontIconTextView clearIcon;
    @NonNull
    public final TextView hint;

    /**
     * Parameters are positional and several share a type (two ConstraintLayouts, two font icons
     * and three plain Views), so callers must keep the declared order or views land in the wrong
     * fields without a compile error.
     */
    public SearchFieldBinding(@NonNull ConstraintLayout container_,
                              @NonNull View topDivider_,
                              @NonNull View panelBackground,
                              @NonNull Barrier barrier_,
                              @NonNull DDYFontIconTextView icon_,
                              @NonNull ConstraintLayout inputRow_,
                              @NonNull View inputBackground,
                              @NonNull EditText input_,
                              @NonNull DDYFontIconTextView clearIcon_,
                              @NonNull TextView hint_) {
        container = container_;
        topDivider = topDivider_;
        barrier = barrier_;
        icon = icon_;
        inputRow = inputRow_;
        input = input_;
        clearIcon = clearIcon_;
        hint = hint_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return container;
    }

}
