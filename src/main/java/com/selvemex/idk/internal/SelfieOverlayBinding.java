/*
 * Binds the six child views that an EvidenceSelfieOverlay holds after its layout was inflated into
 * it: a back icon, a camera button, a head icon, two texts and a spacer. bind checks the ids in
 * nested order and, when one is missing, throws naming the id it stopped at; only a full set
 * reaches the constructor.
 */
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
    /**
     * Typed as View, though the constructor only accepts an EvidenceSelfieOverlay.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final CameraButton captureButton;
    @NonNull
    public final DDYFontIconTextView backIcon;
    /**
     * helpIcon is bound from rotate_head_icon.
     */
    @NonNull
    public final DDYFontIconTextView helpIcon;
    @NonNull
    public final Space spacer;
    /**
     * hintText is bound from top_title and titleText from top_hint; both are DDYTextView, so
     * swapping them compiles without complaint.
     */
    @NonNull
    public final DDYTextView hintText;
    @NonNull
    public final DDYTextView titleText;

    /**
     * Parameter order (back icon, button, help icon, title, spacer, hint) differs from field
     * order; arguments are stored unchecked.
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

    /**
     * Binds the views that idk_evidence_selfie_overlay (a merge layout) inflated into the overlay;
     * a missing view throws, naming its id.
     */
    @NonNull
    public static SelfieOverlayBinding bind(@NonNull EvidenceSelfieOverlay overlay) {
        // id is reassigned just before each lookup, so after any failed check the throw below
        // names that id; a missing spacer, for example, names spacer even if top_title is also
        // missing.
        int id = com.selvemex.idk.R.id.back_icon;
        DDYFontIconTextView backIcon = androidx.viewbinding.ViewBindings.findChildViewById(overlay, id);
        if (backIcon != null) {
            id = com.selvemex.idk.R.id.camera_button;
            CameraButton captureButton = androidx.viewbinding.ViewBindings.findChildViewById(overlay, id);
            if (captureButton != null) {
                id = com.selvemex.idk.R.id.rotate_head_icon;
                DDYFontIconTextView helpIcon = androidx.viewbinding.ViewBindings.findChildViewById(overlay, id);
                if (helpIcon != null) {
                    id = com.selvemex.idk.R.id.top_hint;
                    DDYTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(overlay, id);
                    if (titleText != null) {
                        id = com.selvemex.idk.R.id.spacer;
                        Space spacer = androidx.viewbinding.ViewBindings.findChildViewById(overlay, id);
                        if (spacer != null) {
                            id = com.selvemex.idk.R.id.top_title;
                            DDYTextView hintText = androidx.viewbinding.ViewBindings.findChildViewById(overlay, id);
                            if (hintText != null) {
                                return new SelfieOverlayBinding(overlay, backIcon, captureButton, helpIcon, titleText, spacer, hintText);
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any nested check fails, since a success returns from the innermost
        // block.
        throw new NullPointerException("Missing required view with ID: " + overlay.getResources().getResourceName(id));
    }
}
