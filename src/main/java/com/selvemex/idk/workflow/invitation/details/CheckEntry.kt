/*
 * Closed set of invitation check outcomes: success with a marker, a redirect to a web view with
 * its purchase, a decline, or a close.
 */
package com.selvemex.idk.workflow.invitation.details

import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.ParcelableMarker

sealed interface CheckEntry {
    data class Success(val solution: ParcelableMarker) : CheckEntry
    data class GoToInvitationWebView(val webURL: String, val combinedProductPurchase: CombinedProductPurchase) : CheckEntry
    object Declined : CheckEntry
    object Closed : CheckEntry
}
