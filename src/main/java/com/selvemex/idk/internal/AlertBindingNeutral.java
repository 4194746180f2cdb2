/*
 * Holds the views of a scroll-view layout that has a text-link button and a neutral alert, so
 * callers reach them as typed fields instead of repeated lookups. The static bind method looks up
 * each child by id under a given root and throws if either is absent. It then casts the root to
 * ScrollView and returns the binding, and getRoot hands back that same root.
 */
package com.selvemex.idk.internal;

import androidx.viewbinding.ViewBindings;
import com.selvemex.idk.R;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.alerts.DDYNeutralAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;

public final class AlertBindingNeutral implements ViewBinding {
    @NonNull
    public final ScrollView root;

    @NonNull
    public final DDYTextLinkButtonS textLinkButton;

    @NonNull
    public final DDYNeutralAlert neutralAlert;

    public AlertBindingNeutral(@NonNull ScrollView rootView, @NonNull DDYTextLinkButtonS ddyTextLinkButtonS, @NonNull DDYNeutralAlert ddyNeutralAlert) {
        this.root = rootView;
        this.textLinkButton = ddyTextLinkButtonS;
        this.neutralAlert = ddyNeutralAlert;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }

    /**
     * Binds the views of idk_fragment_notification_action_hash; a missing view throws, naming its id.
     */
    @NonNull
    public static AlertBindingNeutral bind(@NonNull View rootView) {
        int id;
        id = R.id.btn_contact_service_desk;
        DDYTextLinkButtonS ddyTextLinkButtonS = ViewBindings.findChildViewById(rootView, id);
        if (ddyTextLinkButtonS == null) {
            // The message uses the resource name rather than the numeric id, so a broken layout
            // reports which view it lacked.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.hash_info_alert;
        DDYNeutralAlert ddyNeutralAlert = ViewBindings.findChildViewById(rootView, id);
        if (ddyNeutralAlert == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // This cast throws ClassCastException if the root passed in is not a ScrollView.
        return new AlertBindingNeutral((ScrollView) rootView, ddyTextLinkButtonS, ddyNeutralAlert);
    }
}
