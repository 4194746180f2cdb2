// View binding of res/layout/readid_fragment_image.xml, written by hand as the build generates none
// (androidx.viewbinding is not served).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pelmelin.core.components.TouchImageView;
import com.selvemex.R;

/**
 * Binds the image layout: a FrameLayout root holding one zoomable image view. Instances come only
 * from bind, which checks the image view exists before building the binding.
 */
public final class ImageFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The image view found by the tivImage id.
     */
    @NonNull
    public final TouchImageView tivImage;

    private ImageFragmentBinding(@NonNull FrameLayout rootView, @NonNull TouchImageView tivImage) {
        this.rootView = rootView;
        this.tivImage = tivImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the view unattached.
     */
    @NonNull
    public static ImageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only gives layout params during inflation. Attaching is done afterwards when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.readid_fragment_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageFragmentBinding bind(@NonNull View rootView) {
        // A missing tivImage child makes bind throw a NullPointerException naming that id instead
        // of returning a partial binding.
        TouchImageView tivImage = ViewBindings.findChildViewById(rootView, R.id.tivImage);
        if (tivImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tivImage));
        }
        // Expects the layout's root to be a FrameLayout.
        return new ImageFragmentBinding((FrameLayout) rootView, tivImage);
    }
}
