/*
 * Pairs of animation resources used when switching workflow screens. Each object fixes one enter
 * and one exit animation, and @Parcelize makes it Parcelable so a chosen transition can be stored
 * in a Bundle.
 */
package com.selvemex.idk.workflow

import android.os.Parcelable
import androidx.annotation.AnimRes
import com.selvemex.idk.R
import kotlinx.parcelize.Parcelize

sealed class WorkflowTransition(@AnimRes val enterAnim: Int, @AnimRes val exitAnim: Int) : Parcelable {
    /**
     * WorkflowViewModel makes this its pending transition when its controller's stop() is called.
     */
    @Parcelize
    object SlideFromLeftTransition : WorkflowTransition(R.anim.idk_enter_from_left, R.anim.idk_exit_to_right)
    @Parcelize
    object FadeTransition : WorkflowTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    @Parcelize
    object SlideFromRightTransition : WorkflowTransition(R.anim.idk_enter_from_right, R.anim.idk_exit_to_left)

    @Parcelize
    object DefaultTransition : WorkflowTransition(R.anim.idk_default_enter, R.anim.idk_stay)
    @Parcelize
    object DefaultExitTransition : WorkflowTransition(R.anim.idk_stay, R.anim.idk_default_exit)

    @Parcelize
    object SlideFromBottomTransition : WorkflowTransition(R.anim.idk_enter_from_bottom, R.anim.idk_stay)
    @Parcelize
    object SlideToBottomTransition : WorkflowTransition(R.anim.idk_stay, R.anim.idk_exit_to_bottom)
}
