/*
 * Abstract fragment base that hands its layout resource to BaseViewModelFragment3, using 0 when
 * none is given, and fixes dialogContent to BindingFactory's.
 */
package com.selvemex.idk.internal

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel

internal abstract class ViewModelLayoutFragment<VM : ViewModel> : BaseViewModelFragment3<VM> {
	public constructor(@LayoutRes resId: Int) : super(resId)

	public constructor() : this(0)

	final override val dialogContent: DialogContent = BindingFactory.create()
}
