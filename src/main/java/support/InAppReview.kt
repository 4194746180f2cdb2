package support

import android.app.Activity
import com.google.android.play.core.review.ReviewManager
import com.selvemex.idk.HandleUriResult
import org.koin.android.ext.android.get

/**
 * Asks the store for its in-app review after a flow of [result] ended well. The store decides
 * whether a review sheet is shown; [onResolvedAction] runs once it has answered, whatever the
 * answer, so the caller's next step never waits on a review.
 */
fun requestInAppReview(activity: Activity, result: HandleUriResult, onResolvedAction: () -> Unit) {
    val reviewManager = activity.get<ReviewManager>()
    reviewManager.requestReviewFlow().addOnCompleteListener { request ->
        if (request.isSuccessful) {
            reviewManager.launchReviewFlow(activity, request.result)
                .addOnCompleteListener { onResolvedAction() }
        } else {
            onResolvedAction()
        }
    }
}
