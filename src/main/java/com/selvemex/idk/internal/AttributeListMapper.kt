/*
 * Adapts a callback that receives shareable attributes into a coroutine resumption, resuming the
 * continuation with each item's attribute in order.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.ShareableAttribute
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AttributeListMapper(
    private val continuation: Continuation<List<ShareableAttribute.Attribute>>,
) : (List<ShareableAttribute>) -> Unit {
  override fun invoke(shareableAttributes: List<ShareableAttribute>) =
      continuation.resume(shareableAttributes.map { it.attribute })
}
