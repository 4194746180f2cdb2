/*
 * Inflates the dynamic-links loading layout and wraps its root in a RootOnlyBinding once both the
 * progress bar and the loading label are found in it.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class DynamicLinksLoadingBindingFactory(
    private val inflater: LayoutInflater
) : () -> RootOnlyBinding {
    override fun invoke(): RootOnlyBinding {
        val rootView = inflater.inflate(R.layout.idk_fragment_dynamic_links_loading, null, false)
        // The layout must contain both views, otherwise the missing one is reported
        var id = R.id.circular_progress_bar
        // id always holds the view being checked, so a failure names that view: with the progress
        // bar present but the label absent, the error names loading_label.
        if (ViewBindings.findChildViewById<ProgressBar>(rootView, id) != null) {
            id = R.id.loading_label
            if (ViewBindings.findChildViewById<DDYTextView>(rootView, id) != null) {
                return RootOnlyBinding(rootView as ConstraintLayout)
            }
        }
        val missingId = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }
}
