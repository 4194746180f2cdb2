/*
 * Function object that inflates a new illustration binding with the given inflater on each call,
 * with no parent container.
 */
package onboarding

import android.view.LayoutInflater
import databinding.OnboardingIllustrationBinding

class IllustrationInflater(private val inflater: LayoutInflater) :
    () -> OnboardingIllustrationBinding {
    override operator fun invoke(): OnboardingIllustrationBinding {
        return OnboardingIllustrationBinding.inflate(inflater)
    }
}
