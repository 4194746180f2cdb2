package app.modules

import androidx.fragment.app.FragmentFactory
import app.viewmodel.d_2

/**
 * Registers a definition of [FragmentFactory] in the module.
 */
val FragmentModule: yd.a.() -> Unit = {
    val scope = a
    val options = a(false)
    d_2.a(scope, vd.a(scope, FragmentFactory::class, { qd.a() }, 1, emptyList(), options))
}
