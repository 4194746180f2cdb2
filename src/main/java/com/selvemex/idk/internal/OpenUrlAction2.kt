/*
 * Opens the stored URL from the terms fragment by starting an activity for an ACTION_VIEW intent,
 * as a no-argument action.
 */
package com.selvemex.idk.internal

import android.content.Intent
import android.net.Uri
import com.selvemex.idk.workflow.generic.terms.TermsFragment

internal class OpenUrlAction2(private val fragment: TermsFragment, private val url: String) : () -> Unit {
  override fun invoke() = fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
