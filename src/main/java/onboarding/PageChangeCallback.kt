package onboarding

import androidx.viewpager2.widget.ViewPager2
import com.selvemex.view.onboarding.OnboardingActivity

/**
 * Hands each page the pager settles on to the view model, which updates the title and buttons.
 */
class PageChangeCallback(private val activity: OnboardingActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        activity.viewModel.onPageSelected(position)
    }
}
