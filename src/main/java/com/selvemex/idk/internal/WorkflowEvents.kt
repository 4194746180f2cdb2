/*
 * A closed set of workflow outcomes: success with picture ids and crop settings, retry, or back
 * with a flag.
 */
package com.selvemex.idk.internal

import java.util.UUID

internal sealed class WorkflowEvents {
    data class Success(val pictures: List<UUID>, val pictureCropordinates: CropSettings) : WorkflowEvents()
    object Retry : WorkflowEvents()
    data class Back(val multipleLetters: Boolean) : WorkflowEvents()
}
