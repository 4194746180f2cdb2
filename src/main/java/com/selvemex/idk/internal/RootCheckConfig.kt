package com.selvemex.idk.internal

/**
 * Build settings of the IDK's rooted-device check. The check is on: a rooted device gets the
 * unsupported-device screen instead of the IDK's flows.
 */
internal object RootCheckConfig {
    const val DISABLE_ROOTED_CHECK = false
}
