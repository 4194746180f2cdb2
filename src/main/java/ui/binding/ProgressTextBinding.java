/*
 * Holds a root view with a ProgressBar and a text label. The constructor stores the three supplied
 * views as they are, leaving their lookup to the caller, and getRoot returns the root.
 */
package ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * View binding with a progress indicator and a label.
 */
public final class ProgressTextBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final DDYTextView label;

    public ProgressTextBinding(@NonNull View root_,
                               @NonNull ProgressBar progress_,
                               @NonNull DDYTextView label_) {
        root = root_;
        progress = progress_;
        label = label_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

}
