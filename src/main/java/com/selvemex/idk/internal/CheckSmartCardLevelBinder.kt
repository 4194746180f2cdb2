/*
 * Builds the binding for the check-smart-card-level screen each time it is invoked. It inflates
 * the layout with no parent, looks up its required child views by id, and then does one of two
 * things: it throws an error naming the first view that is missing, or it wraps the views in an
 * InfoScreenBinding rooted at the layout's NestedScrollView.
 */
package com.selvemex.idk.internal

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.workflow.remotelogin.checksmartcardlevel.CheckSmartCardLevelFragment
import com.selvemex.uicomponents.sdk.alerts.DDYInfoAlert
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class CheckSmartCardLevelBinder(private val fragment: CheckSmartCardLevelFragment) : () -> InfoScreenBinding by { ->
    val view = fragment.layoutInflater.inflate(R.layout.idk_fragment_remote_login_check_smart_card_level, null, false)
    /**
     * ViewBindings.findChildViewById returns null rather than throwing when an id is absent, so
     * every lookup result is checked below.
     */
    val divider = ViewBindings.findChildViewById<View>(view, R.id.divider)
    val fragmentAuthenticatorsContainerLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.fragment_authenticators_container_layout)
    val mainInfoContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.main_info_container)
    val noUsableSmartCardAlert = ViewBindings.findChildViewById<DDYWarningAlert>(view, R.id.no_usable_smart_card_alert)
    val requesterLogo = ViewBindings.findChildViewById<ImageView>(view, R.id.requester_logo)
    val requesterLogoContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.requester_logo_container)
    val requiredServicesDescriptionLine1 = ViewBindings.findChildViewById<DDYTextView>(view, R.id.required_services_description_line_1)
    val requiredServicesDescriptionLine2 = ViewBindings.findChildViewById<DDYTextView>(view, R.id.required_services_description_line_2)
    val serviceRegisteredNoUsableSmartCardAlert = ViewBindings.findChildViewById<DDYInfoAlert>(view, R.id.service_registered_no_usable_smart_card_alert)

    /**
     * All nine lookups must succeed, and a single null is enough to abort the binding.
     */
    if (divider == null || fragmentAuthenticatorsContainerLayout == null || mainInfoContainer == null ||
            noUsableSmartCardAlert == null ||
            requesterLogo == null || requesterLogoContainer == null || requiredServicesDescriptionLine1 == null || requiredServicesDescriptionLine2 == null ||
            serviceRegisteredNoUsableSmartCardAlert == null) {

        // The pairs follow the same order as the check above, so the first null in that order is
        // the one reported. For example, if only requester_logo is absent, the fifth pair is
        // chosen. The !! holds because this branch runs only when some lookup returned null.
        val missingId = arrayOf<Pair<View?, Int>>(
                Pair(divider, R.id.divider),
                Pair(fragmentAuthenticatorsContainerLayout, R.id.fragment_authenticators_container_layout),
                Pair(mainInfoContainer, R.id.main_info_container),
                Pair(noUsableSmartCardAlert, R.id.no_usable_smart_card_alert),
                Pair(requesterLogo, R.id.requester_logo),
                Pair(requesterLogoContainer, R.id.requester_logo_container),
                Pair(requiredServicesDescriptionLine1, R.id.required_services_description_line_1),
                Pair(requiredServicesDescriptionLine2, R.id.required_services_description_line_2),
                Pair(serviceRegisteredNoUsableSmartCardAlert, R.id.service_registered_no_usable_smart_card_alert)
        ).firstOrNull { it.first == null }!!.second

        // getResourceName gives the full package:type/entry name, so the message shows exactly
        // which id the layout lacks.
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }

    /**
     * The root is cast, so a layout whose root is not a NestedScrollView fails here with a
     * ClassCastException.
     */
    InfoScreenBinding(view as NestedScrollView,
            divider, fragmentAuthenticatorsContainerLayout,
             noUsableSmartCardAlert,
            requesterLogo, requesterLogoContainer, requiredServicesDescriptionLine1, requiredServicesDescriptionLine2,
             serviceRegisteredNoUsableSmartCardAlert)
}
