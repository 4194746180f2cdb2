/*
 * Hosts the NFC result pages in a pager, taking the title and pages from NfcResultViewModel and
 * routing navigation through that view model. The primary and back buttons both navigate to
 * Finish, and the back path passes an extra true flag. Each tracking hook first records an NFC
 * result event and then calls the base tracking, so both events are recorded.
 */
package app.nfc

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.R
import com.pelmelin.core.events.NFCResultFinished
import com.pelmelin.core.events.NFCResultStarted
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import resultpage.NfcResultViewModel

class NfcResultFragment : BasePagerFragment() {
    private val viewModel: NfcResultViewModel by viewModels()

    /**
     * The reported screen name follows the visible page: index 1 maps to the security result name,
     * and any other index maps to the data result name.
     */
    override val screenName: String get() = if (getCurrentItem() == 1) "nfc_security_result" else "nfc_data_result"

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view, R.string.readid_nfc_result_primary_button, 0)
        setTitle(viewModel.titleRes)
        setPages(viewModel.pages)
        observeNavigation(viewModel)
    }

    override fun primaryButtonPressed() {
        viewModel.navigateTo(NavigationRequest.ToFragment(Finish::class.java))
    }

    override fun backButtonPressed() {
        viewModel.navigateTo(NavigationRequest.ToFragment(Finish::class.java, true))
    }

    /**
     * A button success and a plain success both record the same "succeeded" event.
     */
    override fun trackFragmentButtonSucceededEvent() {
        trackEvent(NFCResultFinished("succeeded"))
        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackFragmentCancelledEvent() {
        trackEvent(NFCResultFinished("cancelled"))
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(NFCResultFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(NFCResultStarted())
        super.trackFragmentStartedEvent()
    }

    override fun trackFragmentSucceededEvent() {
        trackEvent(NFCResultFinished("succeeded"))
        super.trackFragmentSucceededEvent()
    }

    override val screen: Screen get() = Screen.NFC_RESULT
}
