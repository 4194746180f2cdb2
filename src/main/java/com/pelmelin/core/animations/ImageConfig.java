package com.pelmelin.core.animations;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * The image one layer of an animated object starts with: a drawable, or else a drawable resource.
 * The views get it when the object is reset.
 */
final class ImageConfig {

    @DrawableRes
    private int resId;

    @Nullable
    private Drawable drawable;

    public int getResId() {
        return resId;
    }

    public void setResId(@DrawableRes int resId) {
        this.resId = resId;
    }

    @Nullable
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * A drawable, when set, is shown in place of the resource.
     */
    public void setDrawable(@Nullable Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Shows the configured image in the view; neither set clears it.
     */
    void applyTo(ImageView view) {
        if (drawable != null) {
            view.setImageDrawable(drawable);
        } else if (resId != 0) {
            view.setImageResource(resId);
        } else {
            view.setImageDrawable(null);
        }
    }
}
