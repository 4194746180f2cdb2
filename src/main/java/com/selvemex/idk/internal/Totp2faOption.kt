/*
 * TOTP option whose value is its name, with a fixed TOTP2fa toString format.
 */
package com.selvemex.idk.internal

internal data class Totp2faOption(
    override val id: String,
    override val name: String
) : NamedValue(id, name) {

    override val value: String
        get() = name

    override fun toString(): String = "TOTP2fa(id=$id, name=$name)"
}
