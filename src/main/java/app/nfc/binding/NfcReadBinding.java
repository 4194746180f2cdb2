// View binding of res/layout/readid_fragment_nfc_read.xml (the reader page of the NFC read
// screen), written by hand as the build generates none (androidx.viewbinding is not served).
package app.nfc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pelmelin.nfc.components.InstructionCarousel;
import com.selvemex.R;

/**
 * Binds the reader page's LinearLayout root and its eight required children: title, carousel,
 * instruction, progress bar, progress text, success image, error and skip text.
 */
public final class NfcReadBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final InstructionCarousel instructionCarousel;

    @NonNull
    public final TextView tvInstruction;

    @NonNull
    public final ProgressBar pbReadProgress;

    @NonNull
    public final TextView tvReadProgress;

    @NonNull
    public final ImageView ivSuccess;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final TextView tvSkipReading;

    /**
     * Private, so instances come only from bind, which has checked each view.
     */
    private NfcReadBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
            @NonNull InstructionCarousel instructionCarousel, @NonNull TextView tvInstruction,
            @NonNull ProgressBar pbReadProgress, @NonNull TextView tvReadProgress, @NonNull ImageView ivSuccess,
            @NonNull TextView tvError, @NonNull TextView tvSkipReading) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.instructionCarousel = instructionCarousel;
        this.tvInstruction = tvInstruction;
        this.pbReadProgress = pbReadProgress;
        this.tvReadProgress = tvReadProgress;
        this.ivSuccess = ivSuccess;
        this.tvError = tvError;
        this.tvSkipReading = tvSkipReading;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NfcReadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with parent only to get layout params, adds the root by hand when asked, and
        // returns this layout's own root; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.readid_fragment_nfc_read, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NfcReadBinding bind(@NonNull View rootView) {
        // The arguments are evaluated left to right, so the first missing id in this order is the
        // one reported; the type of each view is inferred from the constructor parameter, so a
        // view of the wrong class throws ClassCastException.
        return new NfcReadBinding((LinearLayout) rootView,
                required(rootView, R.id.tvTitle),
                required(rootView, R.id.instructionCarousel),
                required(rootView, R.id.tvInstruction),
                required(rootView, R.id.pbReadProgress),
                required(rootView, R.id.tvReadProgress),
                required(rootView, R.id.ivSuccess),
                required(rootView, R.id.tvError),
                required(rootView, R.id.tvSkipReading));
    }

    /**
     * Searches the descendants of rootView for id and throws with its resource name when none is
     * found, so a layout that does not match fails in bind rather than on first use.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
