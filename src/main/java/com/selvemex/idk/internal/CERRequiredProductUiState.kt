/*
 * Immutable UI state; hasRequesterLogo and hasDescription are computed once per instance from
 * requesterLogo and description, so copy() recomputes them.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap

internal data class CERRequiredProductUiState(
  val requesterLogo: Bitmap? = null,
  val isRequesterLogoBackgroundVisible: Boolean = false,
  val description: CharSequence = "",
  val loadingVisible: Boolean = false,
  val acceptInvitationVisible: Boolean = false
) {
  val hasRequesterLogo = requesterLogo != null
  val hasDescription = description.isNotEmpty()
}
