package com.selvemex.idk.internal;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvemex.idk.R;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * The views of an intro screen (idk_fragment_intro_explanation): illustration, title, text and the
 * next button. Its callers name the text view both text and description, and the next button both
 * nextButton and button; each pair is the one view.
 */
public final class IdkFragmentIntroExplanationBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;
    @NonNull
    public final ImageView image;
    @NonNull
    public final DDYTextView title;
    @NonNull
    public final DDYTextView text;
    @NonNull
    public final DDYTextView description;
    @NonNull
    public final DDYButtonPrimary nextButton;
    @NonNull
    public final DDYButtonPrimary button;

    public IdkFragmentIntroExplanationBinding(@NonNull NestedScrollView rootView, @NonNull ImageView image,
            @NonNull DDYTextView title, @NonNull DDYTextView text, @NonNull DDYButtonPrimary nextButton) {
        this.rootView = rootView;
        this.image = image;
        this.title = title;
        this.text = text;
        this.description = text;
        this.nextButton = nextButton;
        this.button = nextButton;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static IdkFragmentIntroExplanationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.title;
            DDYTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.description;
            DDYTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            id = R.id.next_button;
            DDYButtonPrimary nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            return new IdkFragmentIntroExplanationBinding((NestedScrollView) rootView, image, title, text, nextButton);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
