// View binding of res/layout/readid_view_result_section_header.xml, written by hand as the build generates none
// (androidx.viewbinding is not served).
package app.resultpage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selvemex.R;

/**
 * The header layout is a single TextView, so the root and textView are the same view.
 */
public final class SectionHeaderBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textView;

    private SectionHeaderBinding(@NonNull TextView rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root gets no layout params until a caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with parent only to get layout params and adds the root by hand when asked;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.readid_view_result_section_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SectionHeaderBinding bind(@NonNull View rootView) {
        // Casting null would pass silently, so this check stops a binding from being built around
        // a null view.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // There is no child lookup: the root must itself be a TextView, or the cast throws
        // ClassCastException.
        TextView textView = (TextView) rootView;
        return new SectionHeaderBinding(textView, textView);
    }
}
