package app.bootstrap

import android.view.View
import app.authenticators.callbacks.NavigateToScanQrCallback
import com.selvemex.view.UnsupportedDeviceActivity
import com.selvemex.view.menu.authenticators.AuthenticatorsFragment
import com.selvemex.view.onboarding.OnboardingActivity
import com.selvemex.view.onboarding.OnboardingState

// Shared click listener that dispatches to the handler of its target, selected by kind.
class ClickDispatcher(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // kind selects both the handler and the cast of target, so a kind paired with the wrong
        // target type throws ClassCastException. The kinds whose handlers now sit inline in their
        // screens (1 to 6, 9 and above) are no longer routed here.
        when (kind) {
            0 -> (target as UnsupportedDeviceActivity).finish()
            7 -> {
                val fragment = target as AuthenticatorsFragment
                val callback = NavigateToScanQrCallback(fragment)
                // A click before resume is stored in pendingAction rather than dropped.
                if (fragment.isResumed) {
                    callback.invoke()
                } else {
                    // Run once the fragment is resumed
                    fragment.pendingAction = Runnable { callback.invoke() }
                }
            }
            8 -> {
                val activity = target as OnboardingActivity
                // On the last page the completion handler runs before state becomes Initial;
                // otherwise the pager advances one page, e.g. from 2 to 3.
                if (activity.viewModel.lastPageIndex == activity.viewBinding.viewPager.currentItem) {
                    val model = activity.viewModel
                    model.completionHandler.onCompleted()
                    model.mutableState.value = OnboardingState.Initial
                } else {
                    val binding = activity.viewBinding
                    val nextItem = activity.viewBinding.viewPager.currentItem + 1
                    binding.viewPager.currentItem = nextItem
                }
            }
            else -> Unit
        }
    }
}
