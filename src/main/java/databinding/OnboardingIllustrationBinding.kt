/*
 * Wraps the onboarding illustration layout, a LinearLayout with a description text and an image.
 * inflate always builds it detached, and bind checks that both views are present.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.selvemex.R

/**
 * View binding of layout/fragment_onboarding_illustration.xml.
 */
class OnboardingIllustrationBinding private constructor(
    private val rootView: LinearLayout,
    val description: TextView,
    val presentationImage: ImageView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With no parent, the layout_* attributes of the layout's root are not applied, and the
         * caller has to attach the view itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OnboardingIllustrationBinding =
            bind(inflater.inflate(R.layout.fragment_onboarding_illustration, null, false))

        @JvmStatic
        fun bind(view: View): OnboardingIllustrationBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The description is looked up before the image, so a layout missing both reports the
            // description.
            return OnboardingIllustrationBinding(view as LinearLayout, find(R.id.description), find(R.id.presentation_image))
        }
    }
}
