/*
 * Resolves string resources by id through the Context given at construction, so callers need no
 * Context of their own.
 */
package com.pelmelin.core.repositories

import android.content.Context

import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.annotation.StringRes

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ResourcesRepository(private val context: Context) {

    fun getString(@StringRes stringId: Int): String = context.getString(stringId)
}
