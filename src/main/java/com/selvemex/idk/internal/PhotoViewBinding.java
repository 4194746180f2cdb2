/*
 * Holds an image view, a zoomable PhotoView and an inner container under a ConstraintLayout root
 * that getRoot returns.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;

public final class PhotoViewBinding implements ViewBinding {
    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final PhotoView photoView;
    @NonNull
    public final ConstraintLayout container;

    /**
     * root and container are both ConstraintLayouts, so their order in the arguments matters: the
     * first becomes the root returned by getRoot.
     */
    public PhotoViewBinding(@NonNull ConstraintLayout root, @NonNull ImageView imageView,
                            @NonNull PhotoView photoView, @NonNull ConstraintLayout container) {
        this.root = root;
        this.imageView = imageView;
        this.photoView = photoView;
        this.container = container;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
