package com.selvemex.idk.internal

/**
 * A second factor offered on the 2FA choice screen: the authenticator's id and the name shown.
 * NamedValue.java, the decompiled form, held the same pair as name and value; the option classes
 * override id and name, so the base is written here in Kotlin.
 */
internal abstract class NamedValue(open val id: String, open val name: String) {
    open val value: String
        get() = name
}
