/*
 * Serves as an ExternalLinks callback: it ends the loading state, runs onCompleted, then opens the
 * FAQ link in an outside activity with slide-from-right animations.
 */
package com.selvemex.idk.internal

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.button.LoadingButtonLayout
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.ExternalLinks

/**
 * Stops the loading view and opens the frequently asked questions link
 * of the received [ExternalLinks].
 */
internal class ExternalLinkOpener(
    private val context: Context,
    private val loadingView: LoadingButtonLayout,
    private val onCompleted: () -> Unit
) : Function1<ExternalLinks, Unit> {

    override fun invoke(externalLinks: ExternalLinks) {
        loadingView.stopLoading()
        onCompleted()

        val uri = Uri.parse("${externalLinks.frequentlyAskedQuestions}")
        Intent(Intent.ACTION_VIEW, uri).apply {
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context
            // that is not an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }.also {
            val transition = WorkflowTransition.SlideFromRightTransition
            context.startActivity(
                it,
                ActivityOptions
                    .makeCustomAnimation(context, transition.enterAnim, transition.exitAnim)
                    .toBundle()
            )
        }
    }
}
