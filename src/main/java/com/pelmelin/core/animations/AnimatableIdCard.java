/*
 * Gives a_2 the ID card front and back drawables; each constructor only forwards its arguments to
 * a_2, and the init override adds the two images.
 */
package com.pelmelin.core.animations;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvemex.R;

import g7.a_2;

/**
 * A simple animated graphic of a front and back of an ID card.
 */
@Keep
public class AnimatableIdCard extends a_2 {

    public AnimatableIdCard(@NonNull Context context) {
        super(context);
    }

    public AnimatableIdCard(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AnimatableIdCard(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void init(@NonNull Context context) {
        // The base init runs first, so the front and back resources below are set only after a_2's
        // own init has finished.
        super.init(context);
        setInitialFrontImageResource(R.drawable.readid_svg_id_card_front);
        setInitialBackImageResource(R.drawable.readid_svg_id_card_back);
    }
}
