/*
 * Decides which tabs a result pager shows, computing the list once when the view model is created
 * from the repository's flow and VIZ result. The tabs are appended in a fixed order: photos, data,
 * then performance. Each tab carries its title, its fragment class and a number that is passed to
 * BasePagerFragment.Page unchanged. Each tab is added only when its own condition holds, so the
 * list can be empty.
 */
package mrz.viewmodels

import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.viewmodels.NavigatableViewModel
import app.documentselection.PerformanceResultFragment
import app.documentselection.PhotosResultFragment
import app.documentselection.VizDataResultFragment
import readid.capture.getVizResult
import readid.capture.hasFaceImage
import readid.capture.hasQrCodeImage
import readid.capture.shouldShowResultData
import readid.capture.shouldShowVizResultImage

class ResultPagerViewModel : NavigatableViewModel() {
    val dataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
    val fragmentClassRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository

    val pages = ArrayList<BasePagerFragment.Page>().apply {
        val flow = dataRepository.flow
        val vizResult = dataRepository.getVizResult()
        // The null checks come first, so the three image helpers only run with a non-null flow and
        // result. Any one of the image, face or QR conditions is enough to show the photos tab.
        if (flow != null && vizResult != null &&
            (shouldShowVizResultImage(flow, vizResult)
            || hasFaceImage(flow, vizResult)
            || hasQrCodeImage(flow, vizResult))) {
            add(BasePagerFragment.Page(R.string.readid_photos,
                PhotosResultFragment::class.java, 1))
        }
        // Unlike the photos check, this passes the flow and the result even when they are null,
        // leaving null handling to shouldShowResultData.
        if (shouldShowResultData(flow, vizResult)) {
            add(BasePagerFragment.Page(R.string.readid_data,
                VizDataResultFragment::class.java, 2))
        }
        // The performance tab depends only on the flow's configuration, not on the result; a null
        // flow fails the is-check, so the tab is not shown.
        if (flow is VIZFlowInterface) {
            if (flow.vizResultScreenConfiguration.shouldShowVIZPerformanceResult) {
                add(BasePagerFragment.Page(R.string.readid_performance,
                    PerformanceResultFragment::class.java, 3))
            }
        }
    }
}
