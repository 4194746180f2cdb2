/*
 * Builds a SmartCardErrorBinding for the delete smart card layout by looking up each required
 * child view, nesting the checks so the first missing view stops the search. The id variables
 * always hold the last id looked up, so the thrown NullPointerException names the view that was
 * not found.
 */
package com.selvemex.idk.internal

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem
import com.selvemex.uicomponents.sdk.alerts.DDYErrorAlert
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class DeleteSmartCardBinder(private val view: View) : () -> SmartCardErrorBinding {
    override fun invoke(): SmartCardErrorBinding {
        var id = R.id.delete_smart_card_buttons
        val buttons = ViewBindings.findChildViewById<View>(view, id)

        // For example, if the buttons container is absent, id still holds
        // delete_smart_card_buttons and the final throw names that view.
        if (buttons != null) {
            var buttonId = R.id.bottom_layout_destructive_button
            val destructiveButton = ViewBindings.findChildViewById<DDYButtonDestructive>(buttons, buttonId)

            if (destructiveButton != null) {
                buttonId = R.id.bottom_layout_neutral_button
                val secondaryButton = ViewBindings.findChildViewById<DDYButtonSecondary>(buttons, buttonId)

                if (secondaryButton != null) {
                    // Casting the container to ConstraintLayout throws ClassCastException if the
                    // layout uses another view type.
                    val destructiveSecondaryBinding =
                        DestructiveSecondaryBinding(buttons as ConstraintLayout, destructiveButton, secondaryButton)

                    id = R.id.delete_smart_card_description
                    // The description is only checked for presence and is not kept in the binding.
                    if (ViewBindings.findChildViewById<DDYTextView>(view, id) != null) {
                        id = R.id.delete_smart_card_error_alert
                        val errorAlert = ViewBindings.findChildViewById<DDYErrorAlert>(view, id)

                        if (errorAlert != null) {
                            id = R.id.delete_smart_card_item
                            val smartCardItem = ViewBindings.findChildViewById<AuthenticateSmartCardItem>(view, id)

                            if (smartCardItem != null) {
                                return SmartCardErrorBinding(view as ConstraintLayout, destructiveSecondaryBinding, errorAlert, smartCardItem)
                            }
                        }
                    }

                    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
                }
            }

            // Reached when either button is missing; buttonId names which one, resolved through
            // the container's resources.
            throw NullPointerException("Missing required view with ID: " + buttons.resources.getResourceName(buttonId))
        }

        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
