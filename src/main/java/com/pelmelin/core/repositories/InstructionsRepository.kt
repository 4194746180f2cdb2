/*
 * Decides whether NFC or VIZ instructions appear for a document type and keeps a per-type
 * "understood" flag in private shared preferences. Public methods build a key from the mode and
 * type, then share one read helper and one write helper.
 */
package com.pelmelin.core.repositories

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.flows.base.Flow

/**
 * Repository class to access user preferences.
 *
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class InstructionsRepository(context: Context) {

    private val sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Keep
    companion object {

        private const val PREFERENCES_NAME = "high_level_preferences"
    }

    /**
     * Keys embed the document type's string form, so NFC and VIZ flags never collide; a type
     * printing as X yields preferences_nfc_key_X and preferences_viz_key_X.
     */
    private fun getNfcPreferencesKey(internalDocumentType: InternalDocumentType) = "preferences_nfc_key_$internalDocumentType"
    private fun getVizPreferencesKey(internalDocumentType: InternalDocumentType) = "preferences_viz_key_$internalDocumentType"

    private fun hasUserUnderstoodInstructions(preferencesKey: String): Boolean {
        // A key that was never written reads as false, so instructions count as not yet
        // understood.
        return sharedPreferences.getBoolean(preferencesKey, false)
    }

    private fun storeUserUnderstoodInstructions(preferencesKey: String) {
        // apply writes to disk in the background but updates memory at once, so a following read
        // already returns true.
        sharedPreferences.edit().putBoolean(preferencesKey, true).apply()
    }

    private fun shouldShowInstructions(flow: Flow, preferencesKey: String): Boolean {
        // A play count of 0 turns instructions off before the stored flag is read. Otherwise the
        // flag matters only when the flow limits instructions to first use.
        return if (flow.instructionsPlayCount == 0) {
            false
        } else {
            // Check if we have to show the instructions only once
            if (flow.shouldOnlyShowInstructionsOnFirstUse()) {
                !hasUserUnderstoodInstructions(preferencesKey)
            } else {
                true
            }
        }
    }

    fun markNfcInstructionsUnderstood(internalDocumentType: InternalDocumentType) {
        storeUserUnderstoodInstructions(getNfcPreferencesKey(internalDocumentType))
    }

    fun markVizInstructionsUnderstood(internalDocumentType: InternalDocumentType) {
        storeUserUnderstoodInstructions(getVizPreferencesKey(internalDocumentType))
    }

    fun shouldShowNfcInstructions(flow: Flow, internalDocumentType: InternalDocumentType): Boolean {
        return shouldShowInstructions(flow, getNfcPreferencesKey(internalDocumentType))
    }

    fun shouldShowVizInstructions(flow: Flow, internalDocumentType: InternalDocumentType): Boolean {
        return shouldShowInstructions(flow, getVizPreferencesKey(internalDocumentType))
    }
}
