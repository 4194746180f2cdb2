/*
 * Callable action that moves the activity's pager to the page index held by its view model.
 */
package onboarding

import com.selvemex.view.onboarding.OnboardingActivity

class CurrentPageAction(private val activity: OnboardingActivity) : () -> Unit {
    override fun invoke() {
        activity.viewBinding.viewPager.setCurrentItem(activity.viewModel.currentPage)
    }
}
