/*
 * A no-argument callback that, when invoked, opens the stored URL through an ACTION_VIEW intent
 * started from the terms fragment.
 */
package com.selvemex.idk.internal

import android.content.Intent
import android.net.Uri
import com.selvemex.idk.workflow.generic.terms.TermsFragment

internal class OpenUrlAction(
    private val terms: TermsFragment,
    private val url: String
) : () -> Unit {

    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        terms.startActivity(intent)
    }
}
