/*
 * Keeps one value per object, created lazily on the first c and returned on each later call. Both
 * a and c lock on this object. b hands the cached value to the b.i.a callback and clears it, so
 * the next c creates a new value.
 */
package koin.instance

import koin.core.Koin
import koin.definition.BeanDefinition
import koin.instance.b_2

class SingleInstance<T>(koin: Koin, beanDefinition: BeanDefinition<T>) : b_2<T>(koin, beanDefinition) {

    private var instance: T? = null

    override fun a(context: z1.a): T {
        synchronized(this) {
            // Returns the cached value when one exists and only delegates to the superclass
            // otherwise.
            return instance ?: super.a(context)
        }
    }

    override fun b() {
        b.i.a?.invoke(instance)
        instance = null
    }

    override fun c(context: z1.a): T {
        synchronized(this) {
            if (instance == null) {
                instance = a(context)
            }
            return instance ?: error("Single instance created couldn't return value")
        }
    }
}
