/*
 * Screen states: Initial ends the tour, SetupIllustration fills the pager and start page,
 * UpdateData describes the selected page.
 */
package com.selvemex.view.onboarding

import onboarding.OnboardingIllustration

internal sealed class OnboardingState {
    object Initial : OnboardingState()
    data class SetupIllustration(val onboardingIllustrations: List<OnboardingIllustration>, val startIndex: Int) : OnboardingState()
    data class UpdateData(val illustration: OnboardingIllustration, val lastItem: Boolean) : OnboardingState()
}
