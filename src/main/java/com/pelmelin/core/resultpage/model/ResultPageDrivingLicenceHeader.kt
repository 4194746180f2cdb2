/*
 * Marks a driving licence header row that carries only the UI resources.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources

@Keep
data class ResultPageDrivingLicenceHeader(val uiResources: UIResources): ResultPageItem()
