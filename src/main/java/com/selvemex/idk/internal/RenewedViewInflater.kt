/*
 * Inflates the renewal "renewed" layout with no parent and builds a SmartCardAuthBinding from its
 * root ScrollView, continue button and smart card item. Children are looked up in turn, and the
 * first one missing ends the lookup and is reported by its resource name.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.widget.ScrollView
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary

internal class RenewedViewInflater(private val inflater: LayoutInflater): () -> SmartCardAuthBinding {

    override fun invoke(): SmartCardAuthBinding {
        val view = inflater.inflate(R.layout.idk_fragment_smart_card_renewal_renewed, null, false)
        // id is reassigned before each lookup, so on failure it still holds the ID of the view
        // that was not found.
        var id = R.id.smart_card_renewal_renewed_continue_button
        val action = ViewBindings.findChildViewById<DDYButtonPrimary>(view, id)
        if (action != null) {
            id = R.id.smart_card_renewal_renewed_smart_card_item
            val smartCardView = ViewBindings.findChildViewById<AuthenticateSmartCardItem>(view, id)
            if (smartCardView != null) {
                return SmartCardAuthBinding(
                    view as ScrollView,
                    action,
                    smartCardView)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
