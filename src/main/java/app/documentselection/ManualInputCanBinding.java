// View binding of res/layout/readid_fragment_manual_input_can.xml, written by hand as the build generates none
// (androidx.viewbinding is not served).
package app.documentselection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selvemex.R;

/**
 * Holds the root LinearLayout and four child views found by id. Every field is non-null, because
 * bind refuses to build an instance when any of the views is missing.
 */
public final class ManualInputCanBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCAN;

    @NonNull
    public final EditText etCAN;

    @NonNull
    public final TextView tvCANError;

    @NonNull
    public final TextView tvAbout;

    private ManualInputCanBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCAN, @NonNull EditText etCAN, @NonNull TextView tvCANError, @NonNull TextView tvAbout) {
        this.rootView = rootView;
        this.tvCAN = tvCAN;
        this.etCAN = etCAN;
        this.tvCANError = tvCANError;
        this.tvAbout = tvAbout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ManualInputCanBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ManualInputCanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params here. Attaching is done below, so bind
        // sees the same root either way, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.readid_fragment_manual_input_can, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ManualInputCanBinding bind(@NonNull View rootView) {
        // Views are looked up in field order. The first missing one stops binding with a
        // NullPointerException naming its resource id, and later views are not checked.
        TextView tvCAN = ViewBindings.findChildViewById(rootView, R.id.tvCAN);
        if (tvCAN == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvCAN));
        }
        // The lookup is generic and cast to the declared type, so a view with this id that is not
        // an EditText fails with ClassCastException.
        EditText etCAN = ViewBindings.findChildViewById(rootView, R.id.etCAN);
        if (etCAN == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etCAN));
        }
        TextView tvCANError = ViewBindings.findChildViewById(rootView, R.id.tvCANError);
        if (tvCANError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvCANError));
        }
        TextView tvAbout = ViewBindings.findChildViewById(rootView, R.id.tvAbout);
        if (tvAbout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvAbout));
        }
        // The root is cast to LinearLayout, so the layout's root element has to be one.
        return new ManualInputCanBinding((LinearLayout) rootView, tvCAN, etCAN, tvCANError, tvAbout);
    }
}
