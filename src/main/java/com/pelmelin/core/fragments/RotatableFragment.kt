/*
 * Empty marker interface, kept and restricted to the library group.
 */
package com.pelmelin.core.fragments

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
interface RotatableFragment
