/*
 * Builds the view binding for the required-services check screen by hand: it inflates the layout
 * detached from any parent, looks up each child view by ID and returns them as a
 * ListScreenBinding2. A missing ID fails at once with a NullPointerException naming the resource,
 * through requireChildView.
 */
package com.selvemex.idk.internal

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class RequiredServicesBinder(private val fragment: RequiredServicesFragment) : () -> ListScreenBinding2 {
    override fun invoke(): ListScreenBinding2 {
        val rootView: View = fragment.layoutInflater.inflate(R.layout.idk_fragment_check_required_services, null, false)
        val divider: View = rootView.requireChildView(R.id.divider)
        val requesterLogo: ImageView = rootView.requireChildView(R.id.requester_logo)
        val requesterLogoContainer: FrameLayout = rootView.requireChildView(R.id.requester_logo_container)
        val availableProducts: RecyclerView = rootView.requireChildView(R.id.required_services_available_products)
        val availableProductsGroup: DDYListGroup =
            rootView.requireChildView(R.id.required_services_available_products_group)
        // The root is cast to FrameLayout and passed twice below, as the binding's root and as its
        // content container; the cast throws ClassCastException if the layout's root changes type.
        val contentContainer: FrameLayout = rootView as FrameLayout
        val descriptionLine1: DDYTextView = rootView.requireChildView(R.id.required_services_description_line_1)
        val descriptionLine2: DDYTextView = rootView.requireChildView(R.id.required_services_description_line_2)
        val inProgressProducts: RecyclerView = rootView.requireChildView(R.id.required_services_in_progress_products)
        val inProgressProductsGroup: DDYListGroup =
            rootView.requireChildView(R.id.required_services_in_progress_products_group)
        val loadingFailedAlert: DDYWarningAlert =
            rootView.requireChildView(R.id.required_services_loading_failed_alert)
        val retryLoadingButton: DDYTextLinkButtonS =
            rootView.requireChildView(R.id.required_services_loading_retry_button)
        // Arguments are positional, so their order must follow the binding's constructor.
        // Neighbouring views of the same type, such as the two description lines or the two lists,
        // would swap without a compile error.
        return ListScreenBinding2(
            contentContainer,
            divider,
            requesterLogo,
            requesterLogoContainer,
            availableProducts,
            availableProductsGroup,
            contentContainer,
            descriptionLine1,
            descriptionLine2,
            inProgressProducts,
            inProgressProductsGroup,
            loadingFailedAlert,
            retryLoadingButton,
        )
    }
}
