package com.selvemex.idk.internal;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.camera.ui.CameraButton;
import com.selvemex.idk.workflow.evidenceupload.evidenceselfie.ui.EvidenceSelfieOverlay;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class SelfieOverlayBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final CameraButton captureButton;
    @NonNull
    public final DDYFontIconTextView backIcon;
    @NonNull
    public final DDYFontIconTextView helpIcon;
    @NonNull
    public final Space spacer;
    @NonNull
    public final DDYTextView hintText;
    @NonNull
    public final DDYTextView titleText;

    /**
     * backIcon and helpIcon share a type, as do titleText and hintText, so swapping either pair
     * compiles silently. The EvidenceSelfieOverlay root is kept only as View, and getRoot()
     * returns that same object.
     */
    public SelfieOverlayBinding(@NonNull EvidenceSelfieOverlay rootView, @NonNull DDYFontIconTextView backIcon, @NonNull CameraButton captureButton, @NonNull DDYFontIconTextView helpIcon, @NonNull DDYTextView titleText, @NonNull Space spacer, @NonNull DDYTextView hintText) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.captureButton = captureButton;
        this.helpIcon = helpIcon;
        this.titleText = titleText;
        this.spacer = spacer;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
