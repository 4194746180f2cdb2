package com.selvemex.idk.internal

import androidx.viewbinding.ViewBinding

/**
 * Holds a fragment's view binding once its view has been created.
 */
class ViewBindingHolder<VB : ViewBinding> {
    /**
     * Reading before assignment throws UninitializedPropertyAccessException; assign it in
     * onViewCreated.
     */
    lateinit var viewBinding: VB
}
