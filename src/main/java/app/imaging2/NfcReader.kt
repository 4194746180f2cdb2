package app.imaging2

import android.content.Context
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import preferences.PreferenceHolder

/**
 * Keeps the context, a helper created from it and the factory for MRTD read request builders.
 *
 * @param context Context the helper is created with.
 */
class NfcReader(val context: Context) {

    val helper = PreferenceHolder(context)
    /**
     * Each call builds a fresh builder for the context passed, not the held one.
     */
    val createMRTDReadRequestBuilder: (Context) -> MRTDReadRequestBuilder = { MRTDReadRequestBuilder(it) }

}
