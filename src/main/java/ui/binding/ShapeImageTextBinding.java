/*
 * Keeps a ConstraintLayout root with a ShapeableImageView and two text labels, a title and a
 * subtitle. The constructor stores the supplied views, so locating them is the caller's job, and
 * getRoot returns the container.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.text.DDYTextView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Layout containing a shapeable image with title and subtitle labels.
 */
public final class ShapeImageTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ShapeableImageView image;
    @NonNull
    public final DDYTextView title;
    @NonNull
    public final DDYTextView subtitle;

    /**
     * Title and subtitle share a type, so swapping those two arguments compiles but puts each text
     * in the other's field.
     */
    public ShapeImageTextBinding(@NonNull ConstraintLayout container_,
                                 @NonNull ShapeableImageView image_,
                                 @NonNull DDYTextView title_,
                                 @NonNull DDYTextView subtitle_) {
        container = container_;
        image = image_;
        title = title_;
        subtitle = subtitle_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return container;
    }

}
