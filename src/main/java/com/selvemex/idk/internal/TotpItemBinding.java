package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * The views of one TOTP row (idk_view_otpt_item), found by TOTPItem, which is the root: issuer,
 * account name, the code, the copy and checkmark icons and the divider under the row.
 */
public final class TotpItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final DDYTextView accountName;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final DDYFontIconTextView checkmarkIcon;
    @NonNull
    public final DDYFontIconTextView copyIcon;
    @NonNull
    public final DDYTextView issuer;
    @NonNull
    public final DDYTextView totpToken;

    public TotpItemBinding(@NonNull ConstraintLayout rootView, @NonNull DDYTextView accountName,
            @NonNull View bottomDivider, @NonNull DDYFontIconTextView checkmarkIcon,
            @NonNull DDYFontIconTextView copyIcon, @NonNull DDYTextView issuer,
            @NonNull DDYTextView totpToken) {
        this.rootView = rootView;
        this.accountName = accountName;
        this.bottomDivider = bottomDivider;
        this.checkmarkIcon = checkmarkIcon;
        this.copyIcon = copyIcon;
        this.issuer = issuer;
        this.totpToken = totpToken;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
