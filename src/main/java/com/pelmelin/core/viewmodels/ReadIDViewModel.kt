/*
 * Picks the first Fragment class for a read session from the configured flow, and starts loading
 * the device NFC location ahead of time. getStartingFragment first resets the repository's
 * internal document types. It then sends VIZ flows to document selection, the VIZ animation or
 * plain VIZ capture, and NFC-only flows to the NFC fragment. Before returning, it records a
 * process-started event on the flow's tracker when one is set. Fragment classes are looked up by
 * key in FragmentClassRepository, not referenced directly.
 */
package com.pelmelin.core.viewmodels

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.events.NFCProcessStarted
import com.pelmelin.core.events.VIZProcessStarted
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.utils.ReflectionUtils

@Keep
class ReadIDViewModel(
  private val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
  private val fragmentClassRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository,
  private val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository,
  private val nfcInfoRepository: NFCInfoRepository = ServiceLocator.getNFCInfoRepository()
) : ViewModel() {

  fun getStartingFragment(): Class<out Fragment> {
    // This reset runs before the branch below, so the internalDocumentType later passed to the
    // instructions check is read after the reset.
    readIDDataRepository.resetInternalDocumentTypes()

    val flow = readIDDataRepository.flow
    // The order of the branches matters: a flow that implements both interfaces takes the VIZ
    // path. A null flow or any other flow type throws an IllegalStateException.
    return when (flow) {
      is VIZFlowInterface -> getVizFragment(flow)
      is NFCOnlyFlowInterface -> getNfcFragment(flow)
      else -> throw IllegalStateException("Unexpected flow: ${flow?.javaClass?.simpleName}")
    }
  }

  private fun getNfcFragment(flow: Flow): Class<out BaseFragment> {
    check(flow is NFCOnlyFlowInterface) { "Flow needs to be an instance of NFCOnlyFlowInterface!" }

    // The event is sent again on every call, and it is skipped when the flow has no tracker.
    flow.readIDTracker?.trackEvent(NFCProcessStarted())

    return fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)
  }

  private fun getVizFragment(flow: Flow): Class<out BaseFragment> {
    check(flow is VIZFlowInterface) { "Flow needs to be an instance of VIZFlowInterface!" }

    flow.readIDTracker?.trackEvent(VIZProcessStarted())

    // The first true condition wins: document selection takes priority over the instructions
    // animation, which takes priority over plain VIZ capture.
    return when {
      flow.shouldShowDocumentSelection -> {
        fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.DOCUMENT_SELECTION)
      }
      instructionsRepository.shouldShowVizInstructions(
        flow,
        readIDDataRepository.internalDocumentType
      ) -> {
        fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_ANIMATION)
      }
      else -> {
        fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
      }
    }
  }

  /**
   * Precaches NFC location
   */
  fun preloadDeviceNFCLocation() {
    // Does nothing while there is no session; otherwise the session is passed to the NFC info
    // repository.
    readIDDataRepository.readIDSession?.also(nfcInfoRepository::preloadDeviceNFCLocation)
  }
}
