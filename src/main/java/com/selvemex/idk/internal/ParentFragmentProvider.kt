/*
 * Supplier that returns the fragment it was constructed with.
 */
package com.selvemex.idk.internal

import androidx.fragment.app.Fragment

internal class ParentFragmentProvider(private val fragment: Fragment): () -> Fragment {

    override fun invoke() = fragment
}
