/*
 * Holds the overlay, frozen image view and camera preview of one ConstraintLayout-rooted layout,
 * and builds itself from an inflated root. bind looks up the three ids in a fixed order, throwing
 * NullPointerException at the first missing one, then casts the root and calls the constructor,
 * which checks nothing.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.camera.ui.CameraPreviewView;
import com.selvemex.idk.workflow.evidenceupload.evidenceselfie.ui.EvidenceSelfieOverlay;

public final class SelfieCameraBinding implements ViewBinding {

    @NonNull
    public final ImageView image;

    @NonNull
    public final CameraPreviewView previewView;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EvidenceSelfieOverlay selfieOverlay;

    /**
     * The imageView and cameraPreviewView parameters land in the fields image and previewView.
     */
    public SelfieCameraBinding(@NonNull ConstraintLayout rootView, @NonNull EvidenceSelfieOverlay selfieOverlay, @NonNull ImageView imageView, @NonNull CameraPreviewView cameraPreviewView) {
        this.rootView = rootView;
        this.selfieOverlay = selfieOverlay;
        this.image = imageView;
        this.previewView = cameraPreviewView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_selfie_camera; a missing view throws, naming its id.
     */
    @NonNull
    public static SelfieCameraBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the failure message names the id just tried.
        int id;
        id = R.id.camera_overlay;
        // A view of another class under this id fails on the cast at assignment, before the null
        // check.
        EvidenceSelfieOverlay selfieOverlay = ViewBindings.findChildViewById(rootView, id);
        if (selfieOverlay == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.frozen_image_view;
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.frozen_preview_view;
        CameraPreviewView cameraPreviewView = ViewBindings.findChildViewById(rootView, id);
        if (cameraPreviewView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Any root other than a ConstraintLayout throws ClassCastException here, after all three
        // children were found.
        return new SelfieCameraBinding((ConstraintLayout) rootView, selfieOverlay, imageView, cameraPreviewView);
    }
}
