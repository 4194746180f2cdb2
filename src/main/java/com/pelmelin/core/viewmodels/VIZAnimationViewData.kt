/*
 * Animation view data for the VIZ step, adding a PageType to the inherited UIResources.
 */
package com.pelmelin.core.viewmodels

import androidx.annotation.Keep
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.UIResources

@Keep
class VIZAnimationViewData(uiResources: UIResources, val pageType: PageType) :
  AnimationViewData(uiResources)
