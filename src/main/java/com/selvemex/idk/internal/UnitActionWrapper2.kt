/*
 * Holds a lambda as a Function0 object; invoking it just runs that lambda.
 */
package com.selvemex.idk.internal

internal class UnitActionWrapper2(private val action: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        action()
    }

}
