// View binding of res/layout/readid_fragment_viz_scan.xml, written by hand as the build generates none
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
import com.selvemex.R;
import nl.galtatia.ocr.mrzocrview.MRZOCRView;

/**
 * Holds a FrameLayout root and the MRZOCRView inside it; inflate and bind are the only ways to
 * create one.
 */
public final class VizScanBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MRZOCRView mrzOcrView;

    private VizScanBinding(@NonNull FrameLayout rootView, @NonNull MRZOCRView mrzOcrView) {
        this.rootView = rootView;
        this.mrzOcrView = mrzOcrView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VizScanBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): a detached view whose root gets no layout params
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VizScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but false gives the root layout params that match the parent's
        // type without adding it; the add is done below when requested.
        View root = inflater.inflate(R.layout.readid_fragment_viz_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VizScanBinding bind(@NonNull View rootView) {
        // Looked up by id among the views under rootView; a null result ends in a
        // NullPointerException whose message holds the id's resource name.
        MRZOCRView mrzOcrView = ViewBindings.findChildViewById(rootView, R.id.mrzOcrView);
        if (mrzOcrView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mrzOcrView));
        }
        // Throws ClassCastException if the layout's root is not a FrameLayout.
        return new VizScanBinding((FrameLayout) rootView, mrzOcrView);
    }
}
