/*
 * Binds the eight child views of the idk_fragment_remote_login_check_smart_card_level layout under
 * a NestedScrollView root: a divider, a content container, an image and a frame, two text lines
 * and two alerts. bind checks the ids one by one in a fixed order, throws at the first one
 * missing, and casts the root last, so a binding exists only when every view was found.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.alerts.DDYInfoAlert;
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class InfoScreenBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final FrameLayout bannerContainer;
    @NonNull
    public final LinearLayout contentContainer;
    /**
     * A plain View, so the divider id accepts a view of any type.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final DDYTextView bodyText;
    /**
     * infoAlert comes from service_registered_no_usable_smart_card_alert and warningAlert from
     * no_usable_smart_card_alert; their types differ, so the two cannot be swapped without a
     * compile error.
     */
    @NonNull
    public final DDYInfoAlert infoAlert;
    /**
     * heroImage is bound from requester_logo and bannerContainer from requester_logo_container.
     */
    @NonNull
    public final ImageView heroImage;
    @NonNull
    public final DDYWarningAlert warningAlert;
    /**
     * titleText and bodyText come from required_services_description_line_1 and
     * required_services_description_line_2; both are DDYTextView, so swapping them compiles.
     */
    @NonNull
    public final DDYTextView titleText;

    /**
     * Parameter order follows the lookup order in bind, not the field order; the constructor
     * stores each argument unchecked.
     */
    public InfoScreenBinding(@NonNull NestedScrollView rootView, @NonNull View divider, @NonNull LinearLayout contentContainer, @NonNull DDYWarningAlert warningAlert, @NonNull ImageView heroImage, @NonNull FrameLayout bannerContainer, @NonNull DDYTextView titleText, @NonNull DDYTextView bodyText, @NonNull DDYInfoAlert infoAlert) {
        this.rootView = rootView;
        this.divider = divider;
        this.contentContainer = contentContainer;
        this.warningAlert = warningAlert;
        this.heroImage = heroImage;
        this.bannerContainer = bannerContainer;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.infoAlert = infoAlert;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Binds the views of idk_fragment_remote_login_check_smart_card_level; a missing view throws, naming its id.
     */
    @NonNull
    public static InfoScreenBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the exception names the id that failed; divider
        // is checked first and service_registered_no_usable_smart_card_alert last.
        int id;
        id = R.id.divider;
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // contentContainer is bound from main_info_container.
        id = R.id.main_info_container;
        LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
        if (contentContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.no_usable_smart_card_alert;
        DDYWarningAlert warningAlert = ViewBindings.findChildViewById(rootView, id);
        if (warningAlert == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.requester_logo;
        ImageView heroImage = ViewBindings.findChildViewById(rootView, id);
        if (heroImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.requester_logo_container;
        FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
        if (bannerContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.required_services_description_line_1;
        DDYTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.required_services_description_line_2;
        DDYTextView bodyText = ViewBindings.findChildViewById(rootView, id);
        if (bodyText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.service_registered_no_usable_smart_card_alert;
        DDYInfoAlert infoAlert = ViewBindings.findChildViewById(rootView, id);
        if (infoAlert == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException if rootView is not a NestedScrollView, only after all
        // eight lookups pass.
        return new InfoScreenBinding((NestedScrollView) rootView, divider, contentContainer, warningAlert, heroImage, bannerContainer, titleText, bodyText, infoAlert);
    }
}
