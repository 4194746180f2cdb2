/*
 * Shows a result page filled from ResultViewModel. Once the view exists, it observes the results
 * and passes each emitted value to setResultData, and it records a started event before each
 * resume reaches the base class.
 */
package app.nfc

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.pelmelin.core.fragments.BaseResultPageFragment
import resultpage.ResultViewModel

class NfcDataResultFragment : BaseResultPageFragment() {

    private val viewModel: ResultViewModel by viewModels()

    override val screenName: String get() = "nfc_data_result"

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.results.observe(viewLifecycleOwner) {
            setResultData(it)
        }
    }
}
