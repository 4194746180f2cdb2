// View binding of res/layout/readid_fragment_nfc.xml (the NFC read screen: the instruction
// animation and the reader page in one flipper), written by hand as the build generates none
// (androidx.viewbinding is not served). The included layouts have their own bindings.
package app.nfc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selvemex.R;
import databinding.VizAnimationBinding;

/**
 * Holds the FrameLayout root of the NFC screen and its three required children, which are looked
 * up once in bind so that callers read fields instead of finding views.
 */
public final class NfcFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewFlipper vsAnimation;

    @NonNull
    public final VizAnimationBinding animation;

    /**
     * The included reader page, wrapped in its own binding.
     */
    @NonNull
    public final NfcReadBinding nfcFragment;

    private NfcFragmentBinding(@NonNull FrameLayout rootView, @NonNull ViewFlipper vsAnimation,
            @NonNull VizAnimationBinding animation, @NonNull NfcReadBinding nfcFragment) {
        this.rootView = rootView;
        this.vsAnimation = vsAnimation;
        this.animation = animation;
        this.nfcFragment = nfcFragment;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NfcFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching but with parent, so the root gets its layout params from
        // parent and the root itself is returned; when attachToParent is true, parent must not be
        // null.
        View root = inflater.inflate(R.layout.readid_fragment_nfc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NfcFragmentBinding bind(@NonNull View rootView) {
        ViewFlipper vsAnimation = ViewBindings.findChildViewById(rootView, R.id.vsAnimation);
        View animation = ViewBindings.findChildViewById(rootView, R.id.animation);
        View nfcFragment = ViewBindings.findChildViewById(rootView, R.id.nfcFragment);
        // When several views are missing, the message names the first null view in the order
        // vsAnimation, animation, nfcFragment; for example, if both animation and nfcFragment are
        // missing, it reports animation.
        if (vsAnimation == null || animation == null || nfcFragment == null) {
            int id = vsAnimation == null ? R.id.vsAnimation : animation == null ? R.id.animation : R.id.nfcFragment;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root must be a FrameLayout or the cast throws ClassCastException; the nested
        // bindings throw in turn if their own children are missing.
        return new NfcFragmentBinding((FrameLayout) rootView, vsAnimation, VizAnimationBinding.bind(animation),
                NfcReadBinding.bind(nfcFragment));
    }
}
