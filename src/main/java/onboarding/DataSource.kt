/*
 * Gives the fixed list of tour pages and keeps, in a private preferences file, the tour version
 * the user last completed.
 */
package onboarding

import android.content.Context
import com.selvemex.R

/**
 * The tour's pages and the version of the tour the user last completed, kept in the app's
 * preferences.
 */
class DataSource(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * All three pages carry version 1, so the tour's latest version is 1; raising any page's
     * version makes the tour out of date again for users who stored 1.
     */
    fun illustrations(): List<OnboardingIllustration> = listOf(
        OnboardingIllustration(R.drawable.onboarding_illustration_1, R.string.tour_page_1_title, R.string.tour_page_1_description, 1),
        OnboardingIllustration(R.drawable.onboarding_illustration_2, R.string.tour_page_2_title, R.string.tour_page_2_description, 1),
        OnboardingIllustration(R.drawable.onboarding_illustration_3, R.string.tour_page_3_title, R.string.tour_page_3_description, 1)
    )

    /**
     * 0 when nothing is stored yet, so a fresh install has not completed any version.
     */
    fun completedVersion(): Long = preferences.getLong(KEY_COMPLETED_VERSION, 0)

    fun setCompletedVersion(version: Long) {
        preferences.edit().putLong(KEY_COMPLETED_VERSION, version).apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "onboarding"
        const val KEY_COMPLETED_VERSION = "completed_version"
    }
}
