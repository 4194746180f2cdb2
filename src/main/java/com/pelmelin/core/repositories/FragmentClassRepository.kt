/*
 * Resolves the BaseFragment subclass for a VIZ or NFC type by passing each overload to the
 * matching ReflectionUtils.getFragmentClass. The repository keeps no state of its own.
 */
package com.pelmelin.core.repositories

import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.utils.ReflectionUtils

/**
 * Repository class to get fragments.
 *
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class FragmentClassRepository {

    fun getFragmentClass(type: ReflectionUtils.VIZ): Class<out BaseFragment> {
        return ReflectionUtils.getFragmentClass(type)
    }

    fun getFragmentClass(type: ReflectionUtils.NFC): Class<out BaseFragment> {
        return ReflectionUtils.getFragmentClass(type)
    }
}
