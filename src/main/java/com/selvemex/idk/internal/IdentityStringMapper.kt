/*
 * Function object that returns its input unchanged, so "abc" gives "abc".
 */
package com.selvemex.idk.internal

internal object IdentityStringMapper : (String) -> String {
    override fun invoke(text: String) = text
}
