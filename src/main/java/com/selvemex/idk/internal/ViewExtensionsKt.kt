/*
 * View helpers: alpha fades on the view's property animator, a null-safe lambda call, cancelling a
 * text view's animation, and activity options using the bottom-slide animation pair.
 */
package com.selvemex.idk.internal

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import android.view.View
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.uicomponents.sdk.text.DDYTextView

/**
 * Defaults start at once and run 200 ms; only fading in accepts a start delay.
 */
internal fun View.fadeIn(
    delay: Long = 0L,
    duration: Long = 200L,
    onEnd: (() -> Unit)? = null,
) {
    animateAlpha(delay = delay, alpha = 1f, duration = duration, onEnd = onEnd)
}

internal fun View.fadeOut(
    duration: Long = 200L,
    onEnd: (() -> Unit)? = null,
) {
    animateAlpha(delay = 0, alpha = 0f, duration = duration, onEnd = onEnd)
}

private fun View.animateAlpha(
    delay: Long,
    alpha: Float,
    duration: Long,
    onEnd: (() -> Unit)?,
) {
    // withEndAction runs only when the animation ends normally, so onEnd is skipped if it is
    // cancelled, as cancelAnimation does.
    animate()
        .alpha(alpha)
        .setDuration(duration)
        .withEndAction { onEnd?.invoke() }
        .setStartDelay(delay)
        .start()
}

internal fun ((() -> Unit)?).invokeIfPresent() {
    if (this != null) this()
}

internal fun DDYTextView.cancelAnimation() {
    animate().cancel()
}

/**
 * Builds a new Bundle on each access, for use as the options argument when starting an activity.
 */
internal val Context.transitionBundle: Bundle get() {
    val activityOptions = ActivityOptions.makeCustomAnimation(
        this,
        WorkflowTransition.SlideFromBottomTransition.enterAnim,
        WorkflowTransition.SlideFromBottomTransition.exitAnim,
    )

    return activityOptions.toBundle()
}
