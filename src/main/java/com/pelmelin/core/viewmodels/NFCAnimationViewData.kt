/*
 * Animation view data for the NFC step: it adds the internal document type and the device and
 * document NFC locations, and passes UIResources up to AnimationViewData.
 */
package com.pelmelin.core.viewmodels

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation

@Keep
class NFCAnimationViewData(
  uiResources: UIResources,
  val internalDocumentType: InternalDocumentType,
  val deviceNFCLocation: DeviceNFCLocation,
  val docNFCLocation: DocumentNFCLocation
) : AnimationViewData(uiResources)
