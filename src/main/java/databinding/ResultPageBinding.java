// View binding of res/layout/readid_fragment_result_page.xml, written by hand as the build generates none
// (androidx.viewbinding is not served).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selvemex.R;

/**
 * Holds a FrameLayout root and the RecyclerView inside it; the private constructor leaves inflate
 * and bind as the only ways to get one.
 */
public final class ResultPageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private ResultPageBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ResultPageBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form returns a detached root with no layout params from any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ResultPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params for that parent.
        // When attachToParent is true, the view is added right after and then bound.
        View root = inflater.inflate(R.layout.readid_fragment_result_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ResultPageBinding bind(@NonNull View rootView) {
        // The RecyclerView is searched for below rootView, not on rootView itself; null means the
        // layout lacks the id and leads to the exception naming it.
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recyclerView));
        }
        // The cast throws ClassCastException when the layout's root is not a FrameLayout.
        return new ResultPageBinding((FrameLayout) rootView, recyclerView);
    }
}
