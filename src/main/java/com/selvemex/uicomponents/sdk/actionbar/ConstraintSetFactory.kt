/*
 * Returns a new ConstraintSet on each call; DDYActionbar uses it as a lazy initializer.
 */
package com.selvemex.uicomponents.sdk.actionbar

import androidx.constraintlayout.widget.ConstraintSet

internal object ConstraintSetFactory : () -> ConstraintSet {
    override fun invoke(): ConstraintSet = ConstraintSet()
}
