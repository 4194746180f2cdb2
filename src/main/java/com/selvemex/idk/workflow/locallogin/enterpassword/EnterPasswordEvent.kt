/*
 * Defines the two kinds of event the password screen's state can carry. LoginEvent wraps a
 * LoginOutcome3 result. UrlEvent holds a fixed account URL.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword

import com.selvemex.idk.internal.LoginOutcome3

internal sealed class EnterPasswordEvent {

    data class LoginEvent(
            val result: LoginOutcome3
    ) : EnterPasswordEvent() {

        override fun toString(): String = "Login(result=$result)"
    }

    class UrlEvent : EnterPasswordEvent() {

        val url = "https://account.example"

        /**
         * Equality and hash go by url alone, and url is the same constant in every instance, so
         * any two UrlEvent objects compare equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is UrlEvent) {
                return false
            }
            return url == other.url
        }

        override fun hashCode(): Int = url.hashCode()

        override fun toString(): String = "Url(url=$url)"
    }
}
