/*
 * Shows a fixed screen with a toolbar and a done button. It inflates the layout, checks that five
 * required child views exist, and builds the binding from the root, the done button and the
 * toolbar. It then titles the toolbar and gives it a close action that finishes the activity.
 * Clicks on the done button are handed to IntentClickListener.
 */
package com.selvemex.view.anotherapp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.R
import com.selvemex.uicomponents.sdk.actionbar.DDYActionbar
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.text.DDYTextView
import ui.components.DDYActionBarAction
import databinding.OpenAnotherAppBinding
import app.dispatch.IntentClickListener
import com.selvemex.idk.internal.ViewBindingHolder

class OpenAnotherAppActivity : AppCompatActivity() {

    private val binding = ViewBindingHolder<OpenAnotherAppBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            binding.initBinding {
                val view = layoutInflater.inflate(R.layout.activity_open_another_app, null, false)
                // Id reported when a required child view is missing
                var missingId = R.id.bottom_subtitle
                // Checks run in a fixed order, with missingId advanced before each one, so the
                // exception names the first absent view. For example, with bottom_subtitle,
                // done_button and main_title present but success_icon missing, the message names
                // success_icon and the toolbar is never looked up.
                if (ViewBindings.findChildViewById<DDYTextView>(view, R.id.bottom_subtitle) != null) {
                    missingId = R.id.done_button
                    val doneButton = ViewBindings.findChildViewById<DDYButtonPrimary>(view, R.id.done_button)
                    if (doneButton != null) {
                        missingId = R.id.main_title
                        if (ViewBindings.findChildViewById<DDYTextView>(view, R.id.main_title) != null) {
                            missingId = R.id.success_icon
                            if (ViewBindings.findChildViewById<DDYFontIconTextView>(view, R.id.success_icon) != null) {
                                missingId = R.id.toolbar
                                val toolbar = ViewBindings.findChildViewById<DDYActionbar>(view, R.id.toolbar)
                                if (toolbar != null) {
                                    // Only the done button and toolbar are stored;
                                    // bottom_subtitle, main_title and success_icon are only
                                    // checked for presence.
                                    return@initBinding OpenAnotherAppBinding(view as ConstraintLayout, doneButton, toolbar)
                                }
                            }
                        }
                    }
                }
                // getResourceName turns the numeric id into its resource name, so the message says
                // which view is absent.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }.getRoot()
        )


        binding.getBinding().apply {
            toolbar.setTitle(getString(R.string.unknown_url_navigation_title))
            // The close action ends this activity directly; it does not go through the done
            // button's listener.
            toolbar.setEndAction1(DDYActionBarAction(actionIcon = FontIcon("times-regular"), actionListener = { finish() }), null)
        }

        // The done button's behaviour lives in IntentClickListener, which is built from this
        // activity and the value 10 rather than defined here.
        binding.getBinding().doneButton.setOnClickListener(IntentClickListener(this, 10))

    }

}
