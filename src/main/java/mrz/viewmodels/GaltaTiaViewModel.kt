/*
 * Builds the capture result items for the front and then the back side once at construction, and
 * publishes them through resultItems. Unlike CaptureResultViewModel, it throws
 * IllegalStateException when no VIZ result is available. The flow is passed to CaptureItemAppender
 * without a null check, and the final flag is true for the front call and false for the back call.
 */
package mrz.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import captureitems.CaptureItemAppender
import com.pelmelin.core.ServiceLocator
import readid.capture.getVizResult

class GaltaTiaViewModel : ViewModel() {
    val resultItems = MutableLiveData<ArrayList<Any>>()

    init {
        val readIDDataRepository = ServiceLocator.readIDDataRepository
        val flow = readIDDataRepository.flow
        val result = readIDDataRepository.getVizResult()
        checkNotNull(result) { "VIZ result is not available" }
        val items = arrayListOf<Any>()
        CaptureItemAppender.addCaptureItems(items, flow, result, result.frontCaptureResult,
            true)
        CaptureItemAppender.addCaptureItems(items, flow, result, result.backCaptureResult,
            false)
        resultItems.value = items
    }
}
