package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui.Attachment4PagesIndicator;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;

/**
 * Holds the four page icons of the attachment indicator; the root is stored as a plain View.
 */
public final class AttachmentPagesIndicatorBinding implements ViewBinding {
    @NonNull
    public final DDYFontIconTextView page1Icon;
    @NonNull
    public final DDYFontIconTextView page2Icon;
    @NonNull
    public final DDYFontIconTextView page3Icon;
    @NonNull
    public final DDYFontIconTextView page4Icon;

    @NonNull
    public final View rootView;

    /**
     * The four icons share one type, so their argument order alone decides which icon is page 1 to
     * 4. None may be null.
     */
    public AttachmentPagesIndicatorBinding(@NonNull Attachment4PagesIndicator rootView, @NonNull DDYFontIconTextView page1Icon, @NonNull DDYFontIconTextView page2Icon, @NonNull DDYFontIconTextView page3Icon, @NonNull DDYFontIconTextView page4Icon) {
        this.rootView = rootView;
        this.page1Icon = page1Icon;
        this.page2Icon = page2Icon;
        this.page3Icon = page3Icon;
        this.page4Icon = page4Icon;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
