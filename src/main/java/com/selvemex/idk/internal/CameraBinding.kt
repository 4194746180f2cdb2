/*
 * Holds the evidence camera screen's root, back icon, frozen image view, camera preview and
 * overlay stub, all passed in ready-made. getRoot exposes the ConstraintLayout root as a View.
 */
package com.selvemex.idk.internal

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView

/**
 * Binding for idk_fragment_evidence_camera, built by CameraBindingInflater.
 */
internal class CameraBinding(
    val rootView: ConstraintLayout,
    val backIcon: DDYFontIconTextView,
    val frozenImageView: ImageView,
    val cameraPreviewView: CameraPreviewView,
    val overlayViewStub: ViewStub,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
