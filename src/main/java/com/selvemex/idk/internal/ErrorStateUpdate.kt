/*
 * Builds a view-state transformer that copies the given state, replacing its attribute details
 * list and fetch error together.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class ErrorStateUpdate(
    private val items: List<ShareableAttributeDetailsUiModel>,
    private val error: SelvemexSDKError
) : (ViewStateData) -> ViewStateData {
  override fun invoke(it: ViewStateData) = it.copy(
      shareableAttributeDetailsUiModelList = items,
      fetchSharableAttributesError = error
  )
}
