/*
 * Lazily creates one instance from the argument of the first call, using double-checked locking.
 * Later calls return that instance and ignore their argument.
 */
package com.selvemex.sdk.utils

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // Clearing creator releases the lambda and anything it captured once the instance
                // exists.
                creator = null
                created
            }
        }
    }
}
