/*
 * View binding for a ScrollView screen with a primary button, a message text and two images. It
 * offers two ways in. inflate creates the layout from a LayoutInflater and collects the children
 * without checks. bind takes an existing root, checks each child and throws for the first one
 * absent. Both hand the views to the same constructor.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.R;
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class ImageResultBinding implements ViewBinding {
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public final ScrollView root;

    @NonNull
    public final DDYButtonPrimary primaryButton;

    @NonNull
    public final DDYTextView messageText;

    /**
     * Resolved from R.id.left_image; rightImage likewise comes from R.id.right_image.
     */
    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final ImageView rightImage;

    public ImageResultBinding(@NonNull ScrollView root, @NonNull DDYButtonPrimary primaryButton, @NonNull DDYTextView messageText, @NonNull ImageView leftImage, @NonNull ImageView rightImage) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.messageText = messageText;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }

    /**
     * Inflates the app-scheme screen and looks up its views by id.
     */
    @NonNull
    public static ImageResultBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent and not attached, so the caller must add the root
        // to a container itself.
        ScrollView root = (ScrollView) inflater.inflate(R.layout.idk_activity_ddy_app_scheme, null, false);
        // These lookups use findViewById without the null checks that bind performs, so an absent
        // id leaves that field null.
        return new ImageResultBinding(
                root,
                root.findViewById(R.id.primary_button),
                root.findViewById(R.id.message_text),
                root.findViewById(R.id.left_image),
                root.findViewById(R.id.right_image));
    }

    /**
     * Binds the views of idk_activity_ddy_app_scheme; a missing view throws, naming its id.
     */
    @NonNull
    public static ImageResultBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.primary_button;
        // The order is primary button, message text, left image, right image. The first absent one
        // is named in the exception via getResourceName.
        DDYButtonPrimary primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.message_text;
        DDYTextView messageText = ViewBindings.findChildViewById(rootView, id);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.left_image;
        ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
        if (leftImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.right_image;
        ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
        if (rightImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root cast throws ClassCastException when the given view is not a ScrollView.
        return new ImageResultBinding((ScrollView) rootView, primaryButton, messageText, leftImage, rightImage);
    }
}
