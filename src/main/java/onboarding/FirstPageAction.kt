/*
 * Callable action that moves the activity's pager back to the first page, index 0.
 */
package onboarding

import com.selvemex.view.onboarding.OnboardingActivity

class FirstPageAction(private val activity: OnboardingActivity) : () -> Unit {
    override fun invoke() {
        activity.viewBinding.viewPager.setCurrentItem(0)
    }
}
