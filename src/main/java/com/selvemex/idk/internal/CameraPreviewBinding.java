/*
 * Binds the two views of the idk_preview_view layout, a back icon and a CameraX PreviewView, under
 * a FrameLayout root. inflate adds the layout's views to the given parent and then calls bind on
 * that parent, so the parent must be a FrameLayout; bind looks up both ids and either builds the
 * binding or throws.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;

public final class CameraPreviewBinding implements ViewBinding {
    /**
     * Typed as View, though the constructor only accepts a FrameLayout.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final DDYFontIconTextView backIcon;
    @NonNull
    public final PreviewView cameraPreview;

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

    /**
     * Inflates idk_preview_view (a merge layout) into the parent, which becomes the root.
     */
    @NonNull
    public static CameraPreviewBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup parent) {
        inflater.inflate(com.selvemex.idk.R.layout.idk_preview_view, parent);
        return bind(parent);
    }

    /**
     * Binds the views of idk_preview_view; a missing view throws, naming its id.
     */
    @NonNull
    public static CameraPreviewBinding bind(@NonNull View rootView) {
        // id holds the id last searched, so the message names the first view not found; if the
        // back icon is found but previewView is not, it names previewView.
        int id = com.selvemex.idk.R.id.preview_disabled;
        DDYFontIconTextView backIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (backIcon != null) {
            id = com.selvemex.idk.R.id.previewView;
            PreviewView cameraPreview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (cameraPreview != null) {
                // The cast throws ClassCastException when rootView is not a FrameLayout, even when
                // both child views are present.
                return new CameraPreviewBinding((FrameLayout) rootView, backIcon, cameraPreview);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
