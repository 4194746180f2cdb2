/*
 * Loading fragment base whose subclasses supply a condition lambda that checkCondition runs each
 * time it is called.
 */
package com.selvemex.idk.internal

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel

internal abstract class BaseBooleanCheckFragment<VM : ViewModel>(@LayoutRes layout: Int = 0) :
    BaseLoadingFragment<VM>(layout) {

    abstract val condition: () -> Boolean

    fun checkCondition() {
        condition()
    }
}
