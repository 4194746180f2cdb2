package onboarding

/**
 * The onboarding tour: its pages, where it starts, and whether the user has seen its latest
 * version.
 */
interface OnboardingRepository {
    fun illustrations(): List<OnboardingIllustration>

    fun startIndex(): Int

    /**
     * True when a page is newer than the version the user last completed.
     */
    fun isOnboardingOutOfDate(): Boolean

    fun isOnboardingComplete(): Boolean

    /**
     * Records that the user went through every page of the current tour.
     */
    fun onCompleted()
}
