package app.ui

import com.selvemex.view.DeepLinkingWrapperActivity
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

/**
 * DeepLinkHandler passes the link of a pending Firebase dynamic link to the activity.
 * @property activity [DeepLinkingWrapperActivity]
 */
class DeepLinkHandler(private val activity: DeepLinkingWrapperActivity) : (PendingDynamicLinkData?) -> Unit {
    /**
     * On Deep Link retrieved.
     * @param pendingDynamicLinkData [PendingDynamicLinkData]
     */
    override fun invoke(pendingDynamicLinkData: PendingDynamicLinkData?) {
        // Null data, or data without a link, is ignored, so handleDeepLink only ever receives a
        // non-null value.
        val uri = pendingDynamicLinkData?.link
        if (uri != null) {
            activity.handleDeepLink(uri)
        }
    }
}
