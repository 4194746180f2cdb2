/*
 * Holds a title and a subtitle text view under an AttachmentInfinitePagesIndicator root, exposed
 * through getRoot as a plain View.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui.AttachmentInfinitePagesIndicator;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class AttachmentInfinitePagesBinding implements ViewBinding {
    @NonNull
    public final DDYTextView titleText;
    @NonNull
    public final DDYTextView subtitleText;

    @NonNull
    public final View rootView;

    /**
     * The root is typed as the indicator here but stored as View, so callers that need indicator
     * methods must cast the result of getRoot.
     */
    public AttachmentInfinitePagesBinding(@NonNull AttachmentInfinitePagesIndicator rootView, @NonNull DDYTextView titleText, @NonNull DDYTextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
