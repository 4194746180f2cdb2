package com.google.android.material.timepicker

/**
 * Written from its caller (kind 4 of androidx.camera.core.processing.b_2): the decompiled name of a
 * time picker part that the served material library holds under its own name; only the member that
 * caller runs.
 */
interface a {
    fun f()
}
