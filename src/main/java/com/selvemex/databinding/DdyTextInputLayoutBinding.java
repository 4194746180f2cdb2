/*
 * Binds a text input row layout whose root is a ConstraintLayout: a label, an edit text, two icon
 * views, a barrier, start and end spaces and a bottom divider. inflate creates the layout,
 * optionally attaches it to a parent, and passes the new root to bind. bind finds the eight child
 * views by id, throws on the first missing one, and stores the root in both rootView and
 * textInputLayoutContainer.
 */
package com.selvemex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of the layout ddy_text_input_layout.xml.
 */
public final class DdyTextInputLayoutBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    /**
     * Filled with the root view itself rather than by a lookup, so it is the same object getRoot
     * returns.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout textInputLayoutContainer;

    @NonNull
    public final android.widget.Space startSpace;

    @NonNull
    public final com.selvemex.uicomponents.sdk.text.DDYTextView textInputLayoutLabel;

    @NonNull
    public final android.widget.EditText textInputLayoutEditText;

    /**
     * A Barrier is a ConstraintLayout helper view, but it must still be present under the root or
     * bind fails.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Barrier iconsBarrier;

    /**
     * Required like every other view here: bind throws when the layout has no
     * password_input_layout_icon.
     */
    @NonNull
    public final com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView passwordInputLayoutIcon;

    @NonNull
    public final com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView textInputLayoutErrorIcon;

    @NonNull
    public final android.widget.Space endSpace;

    @NonNull
    public final android.view.View ddyTextInputLayoutItemBottomDivider;

    /**
     * Called only from bind, which passes the root, cast to ConstraintLayout, for both of the
     * first two parameters.
     */
    private DdyTextInputLayoutBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull androidx.constraintlayout.widget.ConstraintLayout textInputLayoutContainer, @NonNull android.widget.Space startSpace, @NonNull com.selvemex.uicomponents.sdk.text.DDYTextView textInputLayoutLabel, @NonNull android.widget.EditText textInputLayoutEditText, @NonNull androidx.constraintlayout.widget.Barrier iconsBarrier, @NonNull com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView passwordInputLayoutIcon, @NonNull com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView textInputLayoutErrorIcon, @NonNull android.widget.Space endSpace, @NonNull android.view.View ddyTextInputLayoutItemBottomDivider) {
        this.rootView = rootView;
        this.textInputLayoutContainer = textInputLayoutContainer;
        this.startSpace = startSpace;
        this.textInputLayoutLabel = textInputLayoutLabel;
        this.textInputLayoutEditText = textInputLayoutEditText;
        this.iconsBarrier = iconsBarrier;
        this.passwordInputLayoutIcon = passwordInputLayoutIcon;
        this.textInputLayoutErrorIcon = textInputLayoutErrorIcon;
        this.endSpace = endSpace;
        this.ddyTextInputLayoutItemBottomDivider = ddyTextInputLayoutItemBottomDivider;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DdyTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent false the root is created with layout params for parent but stays
     * detached; with true it is added to parent, which must then not be null.
     */
    @NonNull
    public static DdyTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.selvemex.R.layout.ddy_text_input_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches in this order: start space, label, edit text, barrier, the two icons, end space,
     * divider. The first id not found is the one named in the exception.
     */
    @NonNull
    public static DdyTextInputLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each id is assigned before its lookup so that, after a break, id names the lookup that
        // failed; for example, a layout missing only end_space passes six checks, breaks at the
        // seventh and reports end_space.
        missingId: {
            id = com.selvemex.R.id.start_space;
            android.widget.Space startSpace = ViewBindings.findChildViewById(rootView, id);
            if (startSpace == null) {
                break missingId;
            }
            id = com.selvemex.R.id.text_input_layout_label;
            com.selvemex.uicomponents.sdk.text.DDYTextView textInputLayoutLabel = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayoutLabel == null) {
                break missingId;
            }
            id = com.selvemex.R.id.text_input_layout_edit_text;
            android.widget.EditText textInputLayoutEditText = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayoutEditText == null) {
                break missingId;
            }
            id = com.selvemex.R.id.icons_barrier;
            androidx.constraintlayout.widget.Barrier iconsBarrier = ViewBindings.findChildViewById(rootView, id);
            if (iconsBarrier == null) {
                break missingId;
            }
            id = com.selvemex.R.id.password_input_layout_icon;
            com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView passwordInputLayoutIcon = ViewBindings.findChildViewById(rootView, id);
            if (passwordInputLayoutIcon == null) {
                break missingId;
            }
            id = com.selvemex.R.id.text_input_layout_error_icon;
            com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView textInputLayoutErrorIcon = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayoutErrorIcon == null) {
                break missingId;
            }
            id = com.selvemex.R.id.end_space;
            android.widget.Space endSpace = ViewBindings.findChildViewById(rootView, id);
            if (endSpace == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_text_input_layout_item_bottom_divider;
            android.view.View ddyTextInputLayoutItemBottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (ddyTextInputLayoutItemBottomDivider == null) {
                break missingId;
            }
            // The cast to ConstraintLayout throws ClassCastException if the root is of another
            // type, even though every child was found.
            return new DdyTextInputLayoutBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, (androidx.constraintlayout.widget.ConstraintLayout) rootView, startSpace, textInputLayoutLabel, textInputLayoutEditText, iconsBarrier, passwordInputLayoutIcon, textInputLayoutErrorIcon, endSpace, ddyTextInputLayoutItemBottomDivider);
        }
        // getResourceName gives the full name of the failing id, in the form package:id/entry, for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
