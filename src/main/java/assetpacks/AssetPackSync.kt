package assetpacks

import android.util.Log

/**
 * The asset packs' sync, as far as SdkHelpers uses it: its log, whose errors go to the Android log.
 */
object AssetPackSync {
    val logger = Logger("AssetPackSync")

    class Logger(private val tag: String) {
        fun error(message: String) {
            Log.e(tag, message)
        }
    }
}
