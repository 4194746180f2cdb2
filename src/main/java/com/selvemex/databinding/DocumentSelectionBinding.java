// View binding of res/layout/readid_fragment_document_selection.xml, written by hand as the build generates none
// (androidx.viewbinding is not served).
package com.selvemex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selvemex.R;

/**
 * Binds a layout whose root is a LinearLayout holding one required child, buttonContainer; both
 * fields are fixed once the binding is made.
 */
public final class DocumentSelectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout buttonContainer;

    private DocumentSelectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonContainer) {
        this.rootView = rootView;
        this.buttonContainer = buttonContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DocumentSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DocumentSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached, with layout params for parent when one is given, and is
        // added to parent below only if attachToParent is true; bind then gets the new root either
        // way.
        View root = inflater.inflate(R.layout.readid_fragment_document_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With a single required view there is no labeled block: a missing buttonContainer throws at
     * once with its full resource name, and the root is cast to LinearLayout only after the lookup
     * succeeds.
     */
    @NonNull
    public static DocumentSelectionBinding bind(@NonNull View rootView) {
        LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, R.id.buttonContainer);
        if (buttonContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonContainer));
        }
        return new DocumentSelectionBinding((LinearLayout) rootView, buttonContainer);
    }
}
