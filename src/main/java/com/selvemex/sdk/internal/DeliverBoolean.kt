/*
 * A Runnable that passes its stored value to the callback when run.
 */
package com.selvemex.sdk.internal

class DeliverBoolean<T>(private val callback: (T) -> Unit, private val value: T) : Runnable {

	override fun run() = callback.invoke(value)
}
