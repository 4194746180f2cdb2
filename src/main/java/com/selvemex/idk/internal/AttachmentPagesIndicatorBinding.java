/*
 * Holds four font-icon page views under an Attachment4PagesIndicator root; getRoot returns that
 * root as a plain View.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui.Attachment4PagesIndicator;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;

public final class AttachmentPagesIndicatorBinding implements ViewBinding {
    @NonNull
    public final DDYFontIconTextView page1;
    @NonNull
    public final DDYFontIconTextView page2;
    @NonNull
    public final DDYFontIconTextView page3;
    @NonNull
    public final DDYFontIconTextView page4;

    /**
     * Stored as View, so indicator-specific methods need a cast.
     */
    @NonNull
    public final View rootView;

    /**
     * Fields page1 to page4 are set in argument order, so swapping two arguments swaps which view
     * each field names.
     */
    public AttachmentPagesIndicatorBinding(@NonNull Attachment4PagesIndicator rootView, @NonNull DDYFontIconTextView page1, @NonNull DDYFontIconTextView page2, @NonNull DDYFontIconTextView page3, @NonNull DDYFontIconTextView page4) {
        this.rootView = rootView;
        this.page1 = page1;
        this.page2 = page2;
        this.page3 = page3;
        this.page4 = page4;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
