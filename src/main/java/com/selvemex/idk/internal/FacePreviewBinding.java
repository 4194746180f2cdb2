/*
 * Gives typed access to a FrameLayout root that holds a camera preview, a head overlay view and an
 * image view. bind resolves R.id.frozenPreview, R.id.headOverlay and R.id.preview in that order.
 * It throws on the first id that is missing, so one call reports at most one missing view. Only
 * after all three are found does it cast the root to FrameLayout.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.bioldsdk.base.camera.DDYPreviewView;
import com.selvemex.bioldsdk.base.opengl.RajawaliHeadOverlayView;

public final class FacePreviewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final DDYPreviewView cameraPreview;

    @NonNull
    public final RajawaliHeadOverlayView headOverlay;

    @NonNull
    public final ImageView overlayIcon;

    /**
     * Parameters come in bind's lookup order, which is image view, head overlay, then camera
     * preview, not in the order the fields are declared.
     */
    public FacePreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView overlayIcon, @NonNull RajawaliHeadOverlayView headOverlay, @NonNull DDYPreviewView cameraPreview) {
        this.rootView = rootView;
        this.overlayIcon = overlayIcon;
        this.headOverlay = headOverlay;
        this.cameraPreview = cameraPreview;
    }


    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Binds the views of idk_fragment_facial_recognition; a missing view throws, naming its id.
     */
    @NonNull
    public static FacePreviewBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.frozenPreview;
        // The view found under frozenPreview is the one stored as overlayIcon.
        ImageView overlayIcon = ViewBindings.findChildViewById(rootView, id);
        if (overlayIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.headOverlay;
        RajawaliHeadOverlayView headOverlay = ViewBindings.findChildViewById(rootView, id);
        if (headOverlay == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.preview;
        DDYPreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
        if (cameraPreview == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Passing a root that is not a FrameLayout fails here with ClassCastException, after all
        // three children were found.
        return new FacePreviewBinding((FrameLayout) rootView, overlayIcon, headOverlay, cameraPreview);
    }
}
