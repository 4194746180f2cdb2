/*
 * Supplies the onboarding pager with one fragment per illustration, in list order. Each
 * illustration goes into its fragment's arguments Bundle, which the fragment reads when its view
 * is created.
 */
package onboarding

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.selvemex.view.onboarding.OnboardingActivity

class OnboardingPagerAdapter(
    activity: OnboardingActivity,
    private val illustrations: List<OnboardingIllustration>
) : FragmentStateAdapter(activity) {
    override fun getItemCount() = illustrations.size

    override fun createFragment(position: Int): Fragment {
        // position runs from 0 up to one less than the list size, the count that getItemCount
        // reports.
        val illustration = illustrations[position]

        return OnboardingIllustrationFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_ILLUSTRATION, illustration)
            }
        }
    }
}
