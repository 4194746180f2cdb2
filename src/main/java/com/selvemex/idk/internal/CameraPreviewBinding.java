package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;

public final class CameraPreviewBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final DDYFontIconTextView backIcon;
    @NonNull
    public final PreviewView cameraPreview;

    /**
     * The root must be a FrameLayout here, but it is stored and returned only as View, so callers
     * lose that type afterwards.
     */
    public CameraPreviewBinding(@NonNull FrameLayout rootView, @NonNull DDYFontIconTextView backIcon, @NonNull PreviewView cameraPreview) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.cameraPreview = cameraPreview;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
