package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Holds the app's default shared preferences (the file Android names after the package), where the reader's internal settings (active and
 * chip authentication on or off, ISO-DEP timeout, extended-length block size) are kept.
 */
class PreferenceHolder(context: Context) {

    val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}
