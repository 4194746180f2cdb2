package com.selvemex.idk.internal

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel

internal abstract class BaseViewModelFragment2<VM : ViewModel>(
    @LayoutRes layoutId: Int = 0,
) : BaseLoadingFragment<VM>(layoutId) {

    /**
     * Built during construction, so create() runs before subclass properties are initialized.
     */
    val stateHolder: DialogContent = create()

    final override fun getDialogContent(): DialogContent {
        return stateHolder
    }
}
