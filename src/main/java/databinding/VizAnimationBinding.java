// View binding of res/layout/readid_fragment_animation.xml, written by hand as the build generates none
// (androidx.viewbinding is not served).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pelmelin.core.animations.AnimationView;
import com.selvemex.R;

/**
 * Holds a LinearLayout root and the AnimationView inside it; the private constructor leaves
 * inflate and bind as the ways to get one.
 */
public final class VizAnimationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AnimationView animationView;

    private VizAnimationBinding(@NonNull LinearLayout rootView, @NonNull AnimationView animationView) {
        this.rootView = rootView;
        this.animationView = animationView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VizAnimationBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root's own layout_* attributes are dropped and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VizAnimationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build the root's layout params; the add happens below, before
        // the views are looked up.
        View root = inflater.inflate(R.layout.readid_fragment_animation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VizAnimationBinding bind(@NonNull View rootView) {
        // The lookup covers only the views below rootView, so an AnimationView that was the root
        // itself would not be found.
        AnimationView animationView = ViewBindings.findChildViewById(rootView, R.id.animationView);
        if (animationView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.animationView));
        }
        // A root of any type other than LinearLayout makes the cast throw ClassCastException.
        return new VizAnimationBinding((LinearLayout) rootView, animationView);
    }
}
