package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R

/**
 * Resolved on every call, so the text follows the given context's resources. Serializable, as the
 * parcelled OperationNotAllowedConfiguration writes its description function as a Serializable.
 */
internal object NoAccountDescriptionProvider : (Context) -> String, java.io.Serializable {
    override fun invoke(context: Context): String {
        return context.getString(R.string.feature_disable_manual_account_addition_no_account_description)
    }
}
