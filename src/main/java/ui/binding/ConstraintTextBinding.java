package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * View binding with a divider, a text label and an inner constraint layout.
 */
public final class ConstraintTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final View divider;
    @NonNull
    public final DDYTextView label;
    @NonNull
    public final ConstraintLayout content;

    /**
     * container is the root and content is a separate inner ConstraintLayout; both share a type
     * and must not be swapped.
     */
    public ConstraintTextBinding(@NonNull ConstraintLayout container_,
                                 @NonNull View divider_,
                                 @NonNull DDYTextView label_,
                                 @NonNull ConstraintLayout content_) {
        container = container_;
        divider = divider_;
        label = label_;
        content = content_;
    }

    /**
     * Returns container, not content.
     */
    @NonNull
    @Override
    public View getRoot() {
        return container;
    }

}
