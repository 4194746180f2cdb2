/*
 * Ignores the response it receives. Only when the source returns a picture URI does it pass the
 * source and that URI, wrapped as an evidence upload result, to the callback.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class EvidenceUploadUriHandler(
  private val evidenceUpload: IntentSource,
  private val callback: (IntentSource, HandleUriResult) -> Unit
) : (SelvemexIDKResponse) -> Unit {
  override fun invoke(it: SelvemexIDKResponse) {
    // A null URI makes the whole call do nothing.
    evidenceUpload.pictureUri()?.let { unwrappedUri ->
      callback(evidenceUpload, HandleUriResult.EvidenceUploadFlow(unwrappedUri))
    }
  }
}
