package readidbase

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.Keep
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.viewmodels.ReadIDViewModel

/**
 * The Activity that ReadIDUI.createIntent starts: it shows the first screen of the flow kept in
 * ReadIDData. The subclasses fix the screen orientation.
 *
 * @param screenOrientation one of ActivityInfo.SCREEN_ORIENTATION_*
 */
@Keep
abstract class BaseReadIDActivity(private val screenOrientation: Int) : BaseActivity() {

    private val viewModel by viewModels<ReadIDViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        ServiceLocator.init(applicationContext)
        val flow = ReadIDData.flow
        requestedOrientation = if (flow?.screenOrientation == ScreenOrientation.ALLOW_ALL) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            screenOrientation
        }
        super.onCreate(savedInstanceState)

        // Only on first creation, so a recreated activity keeps its screens.
        if (savedInstanceState == null) {
            try {
                viewModel.preloadDeviceNFCLocation()
                goTo(viewModel.getStartingFragment(), true, null, false)
            } catch (e: IllegalStateException) {
                // No flow (the process was restarted) or a flow without screens.
                LogUtils.e(TAG, "Unable to start the flow: ${e.message}")
                cancelWithFailure(FailureReason.SESSION_EXPIRED, true)
            }
        }
    }

    companion object {
        private const val TAG = "BaseReadIDActivity"
    }
}
