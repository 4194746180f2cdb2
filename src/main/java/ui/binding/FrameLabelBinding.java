/*
 * Holds a FrameLayout root and the text label inside it. The constructor just stores both supplied
 * views and getRoot returns the frame, so finding the label is up to the caller.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Frame layout containing a text label.
 */
public final class FrameLabelBinding implements ViewBinding {
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final DDYTextView label;

    public FrameLabelBinding(@NonNull FrameLayout frame_,
                             @NonNull DDYTextView label_) {
        frame = frame_;
        label = label_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return frame;
    }

}
