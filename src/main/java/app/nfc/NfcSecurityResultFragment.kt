/*
 * Shows the security result page from SecurityResultViewModel, passing each emitted sections value
 * to setResultData while the view is alive. It records a started event before each resume reaches
 * the base class.
 */
package app.nfc

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.pelmelin.core.fragments.BaseResultPageFragment
import resultpage.SecurityResultViewModel

class NfcSecurityResultFragment : BaseResultPageFragment() {

    private val viewModel: SecurityResultViewModel by viewModels()

    override val screenName: String get() = "nfc_security_result"

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.sections.observe(viewLifecycleOwner) {
            setResultData(it)
        }
    }
}
