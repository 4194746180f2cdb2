package com.pelmelin.core.interfaces

import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.pelmelin.core.results.Screen

/**
 * Interface for the UI view overrides.
 *
 */
@Keep
interface UIViewOverrides {

    /**
     * This function builds a header view that is replacing the default top navigation view.
     *
     * @param parent The layout parent that will contain the newly created view.
     * @param screen The Screen id, can be used to apply different view based on different screens
     */
    fun getHeaderOverride(parent: ViewGroup, screen: Screen): View?

}
