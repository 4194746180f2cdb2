package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R

/**
 * The app name is passed as the format argument of the description string. Serializable, as the
 * parcelled OperationNotAllowedConfiguration writes its description function as a Serializable.
 */
internal object EvidenceUploadDisabledDescription : (Context) -> String, java.io.Serializable {
    override fun invoke(context: Context): String {
        return context.getString(
            R.string.evidence_upload_disabled_description,
            context.getString(R.string.app_name)
        )
    }
}
