package com.pelmelin.core.animations

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.pelmelin.core.viewmodels.AnimationViewData

/**
 * The moving picture of an instruction screen (a document under the phone). One cycle of the
 * animation is played per call of [playCycle]; the hosting view decides how often.
 */
@Keep
abstract class InstructionView<T : AnimationViewData>(context: Context) : FrameLayout(context) {

    /**
     * Sets up the picture for the given data; called before the first cycle.
     */
    abstract fun initAnimation(animationViewData: T)

    /**
     * Plays one cycle and calls [onCycleEnd] when it has ended.
     */
    abstract fun playCycle(onCycleEnd: () -> Unit)

    /**
     * Stops a running cycle; its end is not reported.
     */
    abstract fun stopCycle()
}
