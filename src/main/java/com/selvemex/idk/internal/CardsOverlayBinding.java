/*
 * Binds the views of the cards_overlay layout, which is inflated straight into a CardsOverlay so
 * the overlay itself is the root. inflate is the only factory: it inflates, looks up fifteen child
 * views by id in a fixed order and stops at the first one it cannot find, throwing the exception
 * that missing builds. When every lookup succeeds, the views go to the constructor, which only
 * stores them, and getRoot returns the overlay.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.camera.ui.CameraButton;
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay;
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsWindowView;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * Holds the overlay's views (cards_overlay) by reference; every one is required and none can be
 * replaced after construction.
 */
public final class CardsOverlayBinding implements ViewBinding {
    /**
     * Typed as View, though the constructor only accepts a CardsOverlay.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final CameraButton cameraButton;
    @NonNull
    public final CardsWindowView cardsWindowView;
    /**
     * turnDocumentIcon, iconView and icon share a type and differ only in their ids:
     * turn_document_icon, icon_view and icon.
     */
    @NonNull
    public final DDYFontIconTextView turnDocumentIcon;
    @NonNull
    public final DDYFontIconTextView iconView;
    @NonNull
    public final DDYFontIconTextView icon;
    /**
     * Seven DDYTextView fields run from title to backText; only the order of constructor arguments
     * ties each one to its id.
     */
    @NonNull
    public final DDYTextView title;
    @NonNull
    public final DDYTextView subTitle;
    @NonNull
    public final DDYTextView countText;
    @NonNull
    public final DDYTextView instructionText;
    @NonNull
    public final DDYTextView text;
    @NonNull
    public final DDYTextView frontText;
    @NonNull
    public final DDYFontIconTextView frontCheckmark;
    @NonNull
    public final DDYTextView backText;
    @NonNull
    public final DDYFontIconTextView backProgressMark;
    /**
     * rotatingView is the last view looked up, so it is bound only after all fourteen other ids
     * are found.
     */
    @NonNull
    public final FrameLayout rotatingView;

    public CardsOverlayBinding(@NonNull CardsOverlay rootView, @NonNull CameraButton cameraButton, @NonNull CardsWindowView cardsWindowView, @NonNull DDYFontIconTextView turnDocumentIcon, @NonNull DDYFontIconTextView iconView, @NonNull DDYFontIconTextView icon, @NonNull DDYTextView title, @NonNull DDYTextView subTitle, @NonNull DDYTextView countText, @NonNull DDYTextView instructionText, @NonNull DDYTextView text, @NonNull DDYTextView frontText, @NonNull DDYFontIconTextView frontCheckmark, @NonNull DDYTextView backText, @NonNull DDYFontIconTextView backProgressMark, @NonNull FrameLayout rotatingView) {
        this.rootView = rootView;
        this.cameraButton = cameraButton;
        this.cardsWindowView = cardsWindowView;
        this.turnDocumentIcon = turnDocumentIcon;
        this.iconView = iconView;
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
        this.countText = countText;
        this.instructionText = instructionText;
        this.text = text;
        this.frontText = frontText;
        this.frontCheckmark = frontCheckmark;
        this.backText = backText;
        this.backProgressMark = backProgressMark;
        this.rotatingView = rotatingView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates cards_overlay (a merge layout) into the overlay, which becomes the root.
     */
    @NonNull
    public static CardsOverlayBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull CardsOverlay parent) {
        // The two-argument inflate attaches the layout to parent, so its views become descendants
        // of the overlay, and every lookup below searches parent.
        inflater.inflate(com.selvemex.idk.R.layout.cards_overlay, parent);
        // id is reassigned before each lookup so a failure can name the id being searched. With
        // both title and rotating_view absent, the message names title, because the checks run
        // from camera_button down to rotating_view and stop at the first gap.
        int id;
        id = com.selvemex.idk.R.id.camera_button;
        CameraButton cameraButton = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (cameraButton == null) {
            // missing only builds the exception; this throw ends inflate, so the layout's views
            // stay attached to parent but no binding is returned.
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.cards_window_view;
        CardsWindowView cardsWindowView = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (cardsWindowView == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.turn_document_icon;
        DDYFontIconTextView turnDocumentIcon = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (turnDocumentIcon == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.icon_view;
        DDYFontIconTextView iconView = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (iconView == null) {
            throw missing(parent, id);
        }
        // icon and icon_view are distinct ids; a layout that holds only one of them fails at one
        // of these two checks.
        id = com.selvemex.idk.R.id.icon;
        DDYFontIconTextView icon = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (icon == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.title;
        DDYTextView title = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (title == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.sub_title;
        DDYTextView subTitle = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (subTitle == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.count_text;
        DDYTextView countText = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (countText == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.instruction_text;
        DDYTextView instructionText = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (instructionText == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.text;
        DDYTextView text = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (text == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.front_text;
        DDYTextView frontText = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (frontText == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.front_checkmark;
        DDYFontIconTextView frontCheckmark = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (frontCheckmark == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.back_text;
        DDYTextView backText = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (backText == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.back_progress_mark;
        DDYFontIconTextView backProgressMark = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (backProgressMark == null) {
            throw missing(parent, id);
        }
        id = com.selvemex.idk.R.id.rotating_view;
        FrameLayout rotatingView = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (rotatingView == null) {
            throw missing(parent, id);
        }
        // Arguments follow the constructor's parameter order; since neighbours often share a type,
        // a slip here would still compile and bind views to the wrong fields.
        return new CardsOverlayBinding(parent, cameraButton, cardsWindowView, turnDocumentIcon, iconView, icon, title, subTitle, countText, instructionText, text, frontText, frontCheckmark, backText, backProgressMark, rotatingView);
    }

    /**
     * Builds, but does not throw, the error for a required view; the message ends with the
     * resource name Resources.getResourceName gives for id.
     */
    private static NullPointerException missing(View parent, int id) {
        return new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
    }
}
