/*
 * Open base class that holds the UIResources shared by both animation view-data subclasses.
 */
package com.pelmelin.core.viewmodels

import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources

@Keep
open class AnimationViewData(val uiResources: UIResources)
