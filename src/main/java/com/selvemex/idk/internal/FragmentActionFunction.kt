package com.selvemex.idk.internal

/**
 * The close button of the evidence screens as a () -> Unit: asks whether to stop the upload.
 */
internal class FragmentActionFunction(private val fragment: BaseLoadingFragment<*>) : () -> Unit {
    override fun invoke() {
        fragment.showDefaultConfirmDialog()
    }
}
