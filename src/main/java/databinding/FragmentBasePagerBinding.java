// View binding of res/layout/readid_fragment_base_pager.xml, written by hand as the build generates none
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
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.selvemex.R;

/**
 * Binds the base pager layout: a LinearLayout root holding a tab row and a pager. A binding is
 * only made by bind, after both children are found. The root and the two public views are final
 * and set once in the private constructor.
 */
public final class FragmentBasePagerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The tab strip found by the tabLayout id.
     */
    @NonNull
    public final TabLayout tabLayout;

    /**
     * The page container found by the pager id.
     */
    @NonNull
    public final ViewPager2 pager;

    private FragmentBasePagerBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.pager = pager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The one-argument form inflates with no parent and no attaching.
     */
    @NonNull
    public static FragmentBasePagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBasePagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that attaching below is a separate, optional step.
        View root = inflater.inflate(R.layout.readid_fragment_base_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the tabs first, then the pager, and stops with a NullPointerException at the first
     * id not found. The message carries the id's resource name.
     */
    @NonNull
    public static FragmentBasePagerBinding bind(@NonNull View rootView) {
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
        if (tabLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tabLayout));
        }
        ViewPager2 pager = ViewBindings.findChildViewById(rootView, R.id.pager);
        if (pager == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pager));
        }
        // Casts the root to LinearLayout only after both lookups succeed.
        return new FragmentBasePagerBinding((LinearLayout) rootView, tabLayout, pager);
    }
}
