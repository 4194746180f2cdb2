/*
 * Builds a TwoItemBinding for the deactivated-account layout when invoked with no arguments. It
 * checks that six required child views exist, then wraps the root view and the two list items. The
 * view passed at construction must be a ConstraintLayout, because the success path casts it to
 * one.
 */
package com.selvemex.idk.internal

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.list.DDYListItem
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class AccountDeactivatedBindingFactory(
    private val view: View
) : () -> TwoItemBinding {

    override fun invoke(): TwoItemBinding {
        // Every view of the layout must be present; the id of the first missing one is reported
        var id = R.id.account_deactivated_choice
        if (ViewBindings.findChildViewById<DDYListGroup>(view, id) != null) {
            id = R.id.account_deactivated_keep_deactivated
            val keepDeactivated = ViewBindings.findChildViewById<DDYListItem>(view, id)
            if (keepDeactivated != null) {
                id = R.id.account_deactivated_reactivate
                val reactivate = ViewBindings.findChildViewById<DDYListItem>(view, id)
                if (reactivate != null) {
                    id = R.id.account_deactivated_title
                    if (ViewBindings.findChildViewById<DDYTextView>(view, id) != null) {
                        id = R.id.endGuideline
                        if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
                            id = R.id.startGuideline
                            if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
                                // Only the two list items are kept in the binding; the group, the
                                // title and the guidelines are checked and then dropped. The cast
                                // throws ClassCastException if the root is not a ConstraintLayout.
                                return TwoItemBinding(view as ConstraintLayout, keepDeactivated, reactivate)
                            }
                        }
                    }
                }
            }
        }
        // id still holds the id whose lookup failed, because each branch sets it just before its
        // check. getResourceName turns that id into a readable name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
