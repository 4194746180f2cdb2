/*
 * Lazily supplies the host activity's default view-model creation extras; requireActivity throws
 * if the fragment is unattached.
 */
package com.selvemex.idk.internal

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtras(private val fragment: Fragment) : () -> CreationExtras {
    override fun invoke() = fragment.requireActivity().defaultViewModelCreationExtras
}
