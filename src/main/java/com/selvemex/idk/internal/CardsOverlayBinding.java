package com.selvemex.idk.internal;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.camera.ui.CameraButton;
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay;
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsWindowView;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Holds the overlay's views by reference; every one is required and none can be replaced after
 * construction.
 */
public final class CardsOverlayBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final CameraButton captureButton;
    @NonNull
    public final DDYFontIconTextView closeIcon;
    @NonNull
    public final CardsWindowView cardsWindow;
    @NonNull
    public final DDYFontIconTextView backIcon;
    @NonNull
    public final DDYFontIconTextView flashIcon;
    @NonNull
    public final DDYFontIconTextView helpIcon;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final DDYTextView primaryText;
    @NonNull
    public final DDYTextView secondaryText;
    @NonNull
    public final TextView titleText;

    /**
     * Four icon arguments share one type, as do the two TextViews and the two DDYTextViews, so
     * swapping any pair still compiles. Match each argument to its name, not to the field order.
     */
    public CardsOverlayBinding(@NonNull CardsOverlay rootView, @NonNull DDYFontIconTextView closeIcon, @NonNull DDYFontIconTextView backIcon, @NonNull TextView titleText, @NonNull CameraButton captureButton, @NonNull CardsWindowView cardsWindow, @NonNull DDYFontIconTextView helpIcon, @NonNull TextView hintText, @NonNull DDYTextView primaryText, @NonNull DDYTextView secondaryText, @NonNull DDYFontIconTextView flashIcon) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.backIcon = backIcon;
        this.titleText = titleText;
        this.captureButton = captureButton;
        this.cardsWindow = cardsWindow;
        this.helpIcon = helpIcon;
        this.hintText = hintText;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.flashIcon = flashIcon;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
