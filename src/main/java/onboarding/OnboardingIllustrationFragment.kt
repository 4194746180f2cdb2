/*
 * Shows one onboarding page. The view is inflated through a binding kept in a holder. Once the
 * view exists, the illustration in the fragment arguments sets the image and description text.
 * onCreateView must store the binding before onViewCreated reads it back from the holder.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selvemex.R
import databinding.OnboardingIllustrationBinding
import com.selvemex.idk.internal.ViewBindingHolder

/**
 * The pager adapter stores each page's illustration under this Bundle key.
 */
const val EXTRA_ILLUSTRATION = "illustration"

class OnboardingIllustrationFragment :
    Fragment(R.layout.fragment_onboarding_illustration) {

    private val bindingHolder = ViewBindingHolder<OnboardingIllustrationBinding>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = bindingHolder.initBinding(IllustrationInflater(inflater))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If there are no arguments, or no illustration under the key, the page keeps the layout's
        // default content.
        arguments?.getParcelable<OnboardingIllustration>(EXTRA_ILLUSTRATION)?.let { illustration ->
            val binding = bindingHolder.getBinding()

            binding.apply {
                presentationImage.setImageResource(illustration.image)
                description.text = getText(illustration.description)
            }
        }
    }

    private companion object {
        val defaultPosition = 0
    }
}
