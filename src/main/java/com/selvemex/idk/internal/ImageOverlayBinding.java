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
     * Same object as getRoot(), but typed as ConstraintLayout so callers can use layout methods
     * without a cast.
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
}
