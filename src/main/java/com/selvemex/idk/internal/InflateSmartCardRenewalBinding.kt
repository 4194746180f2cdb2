/*
 * Inflates the renewing-state smart card renewal layout and wraps its root view and smart card
 * item in a SmartCardItemBinding2.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem

internal class InflateSmartCardRenewalBinding(private val inflater: LayoutInflater) : () -> SmartCardItemBinding2 {

    override fun invoke(): SmartCardItemBinding2 {
        val parent = null as ViewGroup?
        val attachToParent = false
        // Inflated with no parent and not attached, so the caller must add the root view to a
        // hierarchy itself.
        val rootView = inflater.inflate(
            R.layout.idk_fragment_smart_card_renewal_renewing,
            parent,
            attachToParent
        )
        val id = R.id.smart_card_renewal_renewing_smart_card_item
        val smartCardItem: AuthenticateSmartCardItem? = ViewBindings.findChildViewById(rootView, id)
        if (smartCardItem == null) {
            // A missing item fails with the resource name of the id, which is easier to read than
            // the raw number.
            val resourceName = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        } else {
            // The cast assumes the layout's root is a ScrollView and throws ClassCastException
            // otherwise.
            return SmartCardItemBinding2(rootView as ScrollView, smartCardItem)
        }
    }
}
