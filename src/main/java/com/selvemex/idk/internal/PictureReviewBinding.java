/*
 * Binds the views of a FrameLayout screen: a confirm button, a rescan link, a reviewable picture
 * row, a text view, a view stub and a progress bar. bind looks them up one by one under an already
 * inflated root and builds the binding only when all six are present; otherwise it throws, naming
 * the first missing id.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvemex.idk.R;

import com.selvemex.idk.workflow.picturereview.picturerow.ReviewablePictureRow;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class PictureReviewBinding implements ViewBinding {
    @NonNull
    public final DDYButtonPrimary primaryButton;
    @NonNull
    public final DDYTextLinkButtonS linkButton;
    @NonNull
    public final ReviewablePictureRow pictureRow;
    @NonNull
    public final DDYTextView titleText;
    /**
     * A ViewStub stays a placeholder until inflated, and this field keeps the stub itself; once
     * inflated, the stub leaves the hierarchy, so the inflated content must be reached another
     * way.
     */
    @NonNull
    public final ViewStub emptyStateStub;
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FrameLayout root;

    public PictureReviewBinding(@NonNull FrameLayout root, @NonNull DDYButtonPrimary primaryButton,
                                @NonNull DDYTextLinkButtonS linkButton, @NonNull ReviewablePictureRow pictureRow, @NonNull DDYTextView titleText,
                                @NonNull ViewStub emptyStateStub, @NonNull ProgressBar progressBar) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.linkButton = linkButton;
        this.pictureRow = pictureRow;
        this.titleText = titleText;
        this.emptyStateStub = emptyStateStub;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    /**
     * Binds the views of idk_fragment_picture_review; a missing view throws, naming its id.
     */
    @NonNull
    public static PictureReviewBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so when a lookup fails the throw below reports
        // that id and not a later one.
        int id = R.id.confirm_button;
        DDYButtonPrimary primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton != null) {
            id = R.id.rescan_button;
            DDYTextLinkButtonS linkButton = ViewBindings.findChildViewById(rootView, id);
            if (linkButton != null) {
                id = R.id.picture_row;
                ReviewablePictureRow pictureRow = ViewBindings.findChildViewById(rootView, id);
                if (pictureRow != null) {
                    id = R.id.subtitle;
                    DDYTextView titleText = ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = R.id.review_content_stub;
                        ViewStub emptyStateStub = ViewBindings.findChildViewById(rootView, id);
                        if (emptyStateStub != null) {
                            id = R.id.progress_bar;
                            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                            if (progressBar != null) {
                                // rootView must be a FrameLayout; any other root makes this cast
                                // throw ClassCastException.
                                return new PictureReviewBinding((FrameLayout) rootView, primaryButton, linkButton, pictureRow,
                                        titleText, emptyStateStub, progressBar);
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup; for example, if the confirm and rescan buttons are
        // found but the picture row is not, id is R.id.picture_row and the message names that
        // resource.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
