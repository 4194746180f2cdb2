/*
 * Produces a new value on every c call through a and keeps nothing; b therefore passes null to the
 * callback reached through b.i.a.
 */
package koin.instance

import koin.core.Koin
import koin.definition.BeanDefinition
import koin.instance.b_2

class FactoryInstance<T>(koin: Koin, beanDefinition: BeanDefinition<T>) : b_2<T>(koin, beanDefinition) {

    override fun b() {
        b.i.a?.invoke(null)
    }

    override fun c(context: z1.a): T {
        return a(context)
    }
}
