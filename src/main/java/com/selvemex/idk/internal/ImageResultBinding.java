package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Holds the views of one inflated layout. getRoot returns the ScrollView with the message, two
 * images and the primary button.
 */
public final class ImageResultBinding implements ViewBinding {
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public final ScrollView root;

    @NonNull
    public final DDYButtonPrimary primaryButton;

    @NonNull
    public final DDYTextView messageText;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final ImageView rightImage;

    /**
     * Views arrive already looked up; the constructor only stores them.
     */
    public ImageResultBinding(@NonNull ScrollView root, @NonNull DDYButtonPrimary primaryButton, @NonNull DDYTextView messageText, @NonNull ImageView leftImage, @NonNull ImageView rightImage) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.messageText = messageText;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }
}
