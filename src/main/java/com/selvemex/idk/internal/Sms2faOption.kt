/*
 * A named option whose toString prints its id and name under the label SMS2fa.
 */
package com.selvemex.idk.internal

internal data class Sms2faOption(override val id: String, override val name: String) : NamedValue(id, name) {
    override fun toString(): String = "SMS2fa(id=$id, name=$name)"
}
