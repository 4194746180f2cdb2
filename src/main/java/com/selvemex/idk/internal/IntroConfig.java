/*
 * Groups four Android resource ids for an intro screen (an action bar title, an illustration
 * drawable, a title and a body text) as an immutable value with field-wise equality. The
 * annotations only mark which resource kind each int should hold.
 */
package com.selvemex.idk.internal;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public final class IntroConfig {
    public final int actionBarTitleId;
    public final int illustrationId;
    public final int textId;
    public final int titleId;

    public IntroConfig(@StringRes int actionBarTitleId, @DrawableRes int illustrationId, @StringRes int titleId, @StringRes int textId) {
        this.actionBarTitleId = actionBarTitleId;
        this.illustrationId = illustrationId;
        this.titleId = titleId;
        this.textId = textId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IntroConfig)) {
            return false;
        }
        IntroConfig introConfig = (IntroConfig) other;
        return this.actionBarTitleId == introConfig.actionBarTitleId && this.illustrationId == introConfig.illustrationId && this.titleId == introConfig.titleId && this.textId == introConfig.textId;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.textId) + androidx.camera.core.impl.utils.d_2.c(this.titleId, androidx.camera.core.impl.utils.d_2.c(this.illustrationId, Integer.hashCode(this.actionBarTitleId) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        int i = this.actionBarTitleId;
        int i2 = this.illustrationId;
        int i3 = this.titleId;
        int i4 = this.textId;
        return new StringBuilder("IntroConfig(actionBarTitleId=").append(i).append(", illustrationId=").append(i2)
                .append(", titleId=").append(i3).append(", textId=").append(i4).append(")").toString();
    }
}
