/*
 * Binds the onboarding screen: its action button, dots indicator, action bar and pager, under a
 * LinearLayout root. Unlike the other bindings, inflate takes no parent. The caller must attach
 * the returned root itself, and bind fails on the first missing id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.selvemex.R
import com.selvemex.uicomponents.sdk.actionbar.DDYActionbar
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.dots.DDYDotsIndicator

/**
 * View binding of layout/activity_onboarding.xml.
 */
class ActivityOnboardingBinding private constructor(
    private val rootView: LinearLayout,
    val actionBtn: DDYButtonPrimary,
    val dotsIndicator: DDYDotsIndicator,
    val toolbar: DDYActionbar,
    val viewPager: ViewPager2
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityOnboardingBinding =
            bind(inflater.inflate(R.layout.activity_onboarding, null, false))

        @JvmStatic
        fun bind(view: View): ActivityOnboardingBinding {
            // Each lookup's target type comes from the constructor slot it fills, so a mismatched
            // view type fails at the cast.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The arguments follow the constructor's parameter order, root first.
            return ActivityOnboardingBinding(
                view as LinearLayout,
                find(R.id.action_btn),
                find(R.id.dots_indicator),
                find(R.id.toolbar),
                find(R.id.view_pager)
            )
        }
    }
}
