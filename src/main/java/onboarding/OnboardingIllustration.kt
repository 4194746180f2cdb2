/*
 * Parcelable data for one onboarding page: drawable and string resource ids plus a numeric
 * version, carried to each page in a Bundle.
 */
package onboarding

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class OnboardingIllustration(
    @DrawableRes val image: Int,
    @StringRes val title: Int,
    @StringRes val description: Int,
    val version: Long
) : Parcelable
