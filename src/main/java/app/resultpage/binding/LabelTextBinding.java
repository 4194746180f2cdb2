// View binding of res/layout/readid_view_result_label_text.xml, written by hand as the build generates none
// (androidx.viewbinding is not served).
package app.resultpage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selvemex.R;

/**
 * Binds a result row made of a LinearLayout with a separator, two label and value pairs and an
 * image; all six children are required.
 */
public final class LabelTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as a plain View, so any view class can serve as the separator.
     */
    @NonNull
    public final View separator;

    @NonNull
    public final TextView tvLabel;

    @NonNull
    public final TextView tvValue;

    @NonNull
    public final TextView tvValue2;

    @NonNull
    public final TextView tvLabel2;

    @NonNull
    public final ImageView ivImage;

    private LabelTextBinding(@NonNull LinearLayout rootView, @NonNull View separator, @NonNull TextView tvLabel, @NonNull TextView tvValue,
                             @NonNull TextView tvValue2, @NonNull TextView tvLabel2, @NonNull ImageView ivImage) {
        this.rootView = rootView;
        this.separator = separator;
        this.tvLabel = tvLabel;
        this.tvValue = tvValue;
        this.tvValue2 = tvValue2;
        this.tvLabel2 = tvLabel2;
        this.ivImage = ivImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from one; whoever adds it to a
     * parent supplies them.
     */
    @NonNull
    public static LabelTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LabelTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with parent only to get layout params, adds the root by hand when asked, and
        // returns this layout's own root; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.readid_view_result_label_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LabelTextBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so the first failed lookup falls through to the
        // throw below with that view's name; for example, with separator and tvLabel found but
        // tvValue missing, the message names tvValue.
        int id = R.id.separator;
        View separator = ViewBindings.findChildViewById(rootView, id);
        if (separator != null) {
            id = R.id.tvLabel;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel != null) {
                id = R.id.tvValue;
                TextView tvValue = ViewBindings.findChildViewById(rootView, id);
                if (tvValue != null) {
                    id = R.id.tvValue2;
                    TextView tvValue2 = ViewBindings.findChildViewById(rootView, id);
                    if (tvValue2 != null) {
                        id = R.id.tvLabel2;
                        TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
                        if (tvLabel2 != null) {
                            id = R.id.ivImage;
                            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
                            if (ivImage != null) {
                                // Reached only when all six children were found; the root must be
                                // a LinearLayout or the cast throws.
                                return new LabelTextBinding((LinearLayout) rootView, separator, tvLabel, tvValue, tvValue2, tvLabel2, ivImage);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed, and id still names the view that was missing.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
