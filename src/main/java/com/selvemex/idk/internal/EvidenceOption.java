/*
 * Abstract description of an evidence upload choice: a drawable, a title string and a main font
 * icon, plus a hint string and icon for the with-window case and a hint string for the no-window
 * case. All fields are final and set once in the constructor.
 */
package com.selvemex.idk.internal;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.selvemex.uicomponents.sdk.icon.FontIcon;

public abstract class EvidenceOption {
    @DrawableRes
    public final int iconRes;

    @StringRes
    public final int titleRes;

    public final FontIcon icon;

    @StringRes
    public final int windowHintRes;

    public final FontIcon windowIcon;

    @StringRes
    public final int noWindowHintRes;

    public EvidenceOption(@DrawableRes int iconRes, @StringRes int titleRes, FontIcon fontIcon, @StringRes int windowHintRes, FontIcon fontIcon2, @StringRes int noWindowHintRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.icon = fontIcon;
        this.windowHintRes = windowHintRes;
        this.windowIcon = fontIcon2;
        this.noWindowHintRes = noWindowHintRes;
    }

    /**
     * The extra int is ignored; this constructor only forwards the first six arguments.
     */
    public EvidenceOption(int iconRes, int titleRes, FontIcon fontIcon, int windowHintRes, FontIcon fontIcon2, int noWindowHintRes, int defConstructorMarker) {
        this(iconRes, titleRes, fontIcon, windowHintRes, fontIcon2, noWindowHintRes);
    }
}
