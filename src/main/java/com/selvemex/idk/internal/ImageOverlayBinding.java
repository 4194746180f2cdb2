/*
 * Inflates and binds one picture item, an ImageView under a ConstraintLayout root, from
 * idk_item_reviewable_picture.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageOverlayBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView iconImage;

    public ImageOverlayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage) {
        this.rootView = rootView;
        this.iconImage = iconImage;
    }

    /**
     * Returns the same object as getRoot, typed as ConstraintLayout so callers need no cast.
     */
    @NonNull
    public final ConstraintLayout getRootLayout() {
        return this.rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates idk_item_reviewable_picture, one picture of the picture review row.
     */
    @NonNull
    public static ImageOverlayBinding inflate(@NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets parent supply layout params for the root;
        // the root is then added by hand only when asked, and a null parent with attachToParent
        // true throws NullPointerException.
        View root = inflater.inflate(com.selvemex.idk.R.layout.idk_item_reviewable_picture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = com.selvemex.idk.R.id.picture_view;
        ImageView iconImage = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
        return new ImageOverlayBinding((ConstraintLayout) root, iconImage);
    }
}
