// Stand-in for the liveness engine's 3D head overlay (an OpenGL view drawing a head model that
// shows the user where to put and turn the head; the engine and its art are not here). It is a
// plain view that keeps what it is asked to show, so the screen's code runs and a test can read it.
package com.selvemex.bioldsdk.base.opengl

import android.content.Context
import android.util.AttributeSet
import android.view.View

class RajawaliHeadOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    enum class Direction { LEFT, UP, RIGHT, DOWN }

    var headSizeAndPositionShown = false
        private set

    var direction: Direction? = null
        private set

    fun showCorrectHeadSizeAndPosition() {
        headSizeAndPositionShown = true
    }

    fun hideCorrectHeadSizeAndPosition() {
        headSizeAndPositionShown = false
    }

    fun resetOverlay() {
        direction = null
    }

    fun showGoLeftDirection() {
        direction = Direction.LEFT
    }

    fun showGoUpDirection() {
        direction = Direction.UP
    }

    fun showGoRightDirection() {
        direction = Direction.RIGHT
    }

    fun showGoDownDirection() {
        direction = Direction.DOWN
    }
}
