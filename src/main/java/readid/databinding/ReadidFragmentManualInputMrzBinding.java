// View binding of res/layout/readid_fragment_manual_input_mrz.xml, written by hand as the build generates none
// (androidx.viewbinding is not served).
package readid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selvemex.R;

/**
 * Holds direct references to the views of the manual MRZ entry layout, found once in bind so
 * callers need no further lookups. Besides two containers, it binds a label, an input and an error
 * text for each of document number, date of birth, date of expiry and MRZ, plus one button next to
 * the date of birth.
 */
public final class ReadidFragmentManualInputMrzBinding implements ViewBinding {
    /**
     * The layout's top view, cast to ScrollView in bind and handed out by getRoot.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Found as descendants of the root; bind throws if either container's id is absent.
     */
    @NonNull
    public final LinearLayout rlBACFields;

    @NonNull
    public final LinearLayout rlMRZFields;

    /**
     * Label, input and error text of the document number; like every field here, non-null once
     * bind returns.
     */
    @NonNull
    public final TextView tvDocumentNumber;

    @NonNull
    public final EditText etDocumentNumber;

    @NonNull
    public final TextView tvDocumentNumberError;

    /**
     * Date of birth group, the only one with an extra button, btnXDateOfBirth.
     */
    @NonNull
    public final TextView tvDateOfBirth;

    @NonNull
    public final EditText etDateOfBirth;

    @NonNull
    public final Button btnXDateOfBirth;

    @NonNull
    public final TextView tvDateOfBirthError;

    @NonNull
    public final TextView tvDateOfExpiry;

    @NonNull
    public final EditText etDateOfExpiry;

    @NonNull
    public final TextView tvDateOfExpiryError;

    /**
     * MRZ group, bound after the three field groups in the same label, input, error order.
     */
    @NonNull
    public final TextView tvMRZ;

    @NonNull
    public final EditText etMRZ;

    @NonNull
    public final TextView tvMRZError;

    /**
     * Private so instances come only from bind, which has already checked that every view exists;
     * arguments are stored as given.
     */
    private ReadidFragmentManualInputMrzBinding(@NonNull ScrollView rootView, @NonNull LinearLayout rlBACFields, @NonNull LinearLayout rlMRZFields, @NonNull TextView tvDocumentNumber, @NonNull EditText etDocumentNumber, @NonNull TextView tvDocumentNumberError, @NonNull TextView tvDateOfBirth, @NonNull EditText etDateOfBirth, @NonNull Button btnXDateOfBirth, @NonNull TextView tvDateOfBirthError, @NonNull TextView tvDateOfExpiry, @NonNull EditText etDateOfExpiry, @NonNull TextView tvDateOfExpiryError, @NonNull TextView tvMRZ, @NonNull EditText etMRZ, @NonNull TextView tvMRZError) {
        this.rootView = rootView;
        this.rlBACFields = rlBACFields;
        this.rlMRZFields = rlMRZFields;
        this.tvDocumentNumber = tvDocumentNumber;
        this.etDocumentNumber = etDocumentNumber;
        this.tvDocumentNumberError = tvDocumentNumberError;
        this.tvDateOfBirth = tvDateOfBirth;
        this.etDateOfBirth = etDateOfBirth;
        this.btnXDateOfBirth = btnXDateOfBirth;
        this.tvDateOfBirthError = tvDateOfBirthError;
        this.tvDateOfExpiry = tvDateOfExpiry;
        this.etDateOfExpiry = etDateOfExpiry;
        this.tvDateOfExpiryError = tvDateOfExpiryError;
        this.tvMRZ = tvMRZ;
        this.etMRZ = etMRZ;
        this.tvMRZError = tvMRZError;
    }

    /**
     * Returns the ScrollView from bind, typed narrower than the View that ViewBinding declares.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout parameters are not resolved against any
     * container and nothing is attached.
     */
    @NonNull
    public static ReadidFragmentManualInputMrzBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReadidFragmentManualInputMrzBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, because inflating with attach
        // on returns the parent, while bind needs the layout's own root.
        View root = inflater.inflate(R.layout.readid_fragment_manual_input_mrz, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required view by id below rootView, in field order, and throws
     * NullPointerException naming the first id that is missing. rootView must be the layout's
     * ScrollView, or the final cast fails.
     */
    @NonNull
    public static ReadidFragmentManualInputMrzBinding bind(@NonNull View rootView) {
        // findChildViewById is generic, so the cast to LinearLayout happens at this assignment; an
        // id on a view of another type fails with ClassCastException rather than returning null.
        LinearLayout rlBACFields = ViewBindings.findChildViewById(rootView, R.id.rlBACFields);
        if (rlBACFields == null) {
            // getResourceName gives the full package:id/name form, so the message says exactly
            // which id the layout lacks.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rlBACFields));
        }
        LinearLayout rlMRZFields = ViewBindings.findChildViewById(rootView, R.id.rlMRZFields);
        if (rlMRZFields == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rlMRZFields));
        }
        TextView tvDocumentNumber = ViewBindings.findChildViewById(rootView, R.id.tvDocumentNumber);
        if (tvDocumentNumber == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDocumentNumber));
        }
        EditText etDocumentNumber = ViewBindings.findChildViewById(rootView, R.id.etDocumentNumber);
        if (etDocumentNumber == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etDocumentNumber));
        }
        TextView tvDocumentNumberError = ViewBindings.findChildViewById(rootView, R.id.tvDocumentNumberError);
        if (tvDocumentNumberError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDocumentNumberError));
        }
        TextView tvDateOfBirth = ViewBindings.findChildViewById(rootView, R.id.tvDateOfBirth);
        if (tvDateOfBirth == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDateOfBirth));
        }
        EditText etDateOfBirth = ViewBindings.findChildViewById(rootView, R.id.etDateOfBirth);
        if (etDateOfBirth == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etDateOfBirth));
        }
        // The only Button; the same lookup-and-throw pattern applies as for the text fields.
        Button btnXDateOfBirth = ViewBindings.findChildViewById(rootView, R.id.btnXDateOfBirth);
        if (btnXDateOfBirth == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnXDateOfBirth));
        }
        TextView tvDateOfBirthError = ViewBindings.findChildViewById(rootView, R.id.tvDateOfBirthError);
        if (tvDateOfBirthError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDateOfBirthError));
        }
        TextView tvDateOfExpiry = ViewBindings.findChildViewById(rootView, R.id.tvDateOfExpiry);
        if (tvDateOfExpiry == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDateOfExpiry));
        }
        EditText etDateOfExpiry = ViewBindings.findChildViewById(rootView, R.id.etDateOfExpiry);
        if (etDateOfExpiry == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etDateOfExpiry));
        }
        TextView tvDateOfExpiryError = ViewBindings.findChildViewById(rootView, R.id.tvDateOfExpiryError);
        if (tvDateOfExpiryError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDateOfExpiryError));
        }
        TextView tvMRZ = ViewBindings.findChildViewById(rootView, R.id.tvMRZ);
        if (tvMRZ == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvMRZ));
        }
        EditText etMRZ = ViewBindings.findChildViewById(rootView, R.id.etMRZ);
        if (etMRZ == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etMRZ));
        }
        // Last lookup; reaching the return below means all fifteen views were found.
        TextView tvMRZError = ViewBindings.findChildViewById(rootView, R.id.tvMRZError);
        if (tvMRZError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvMRZError));
        }
        // The ScrollView cast comes only after all lookups succeed, so with a wrong root type, a
        // missing id is reported first.
        return new ReadidFragmentManualInputMrzBinding((ScrollView) rootView, rlBACFields, rlMRZFields, tvDocumentNumber, etDocumentNumber, tvDocumentNumberError, tvDateOfBirth, etDateOfBirth, btnXDateOfBirth, tvDateOfBirthError, tvDateOfExpiry, etDateOfExpiry, tvDateOfExpiryError, tvMRZ, etMRZ, tvMRZError);
    }
}
