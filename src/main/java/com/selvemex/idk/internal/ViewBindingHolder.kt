package com.selvemex.idk.internal

import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

/**
 * Holds a fragment's or view's binding once its view has been created. Callers name it
 * ViewBindingHolder and BindingHolder and read it as [viewBinding], [binding], [value] or through
 * `by`; all of them are the one binding stored here.
 */
class ViewBindingHolder<VB : ViewBinding> {
    private var current: VB? = null

    /**
     * Reading before assignment throws UninitializedPropertyAccessException; assign it in
     * onViewCreated.
     */
    var viewBinding: VB
        @JvmName("viewBindingValue") get() = requireBinding()
        @JvmName("viewBindingAssign") set(value) {
            current = value
        }

    var binding: VB
        @JvmName("bindingValue") get() = requireBinding()
        @JvmName("bindingAssign") set(value) {
            current = value
        }

    var value: VB
        @JvmName("valueOfBinding") get() = requireBinding()
        @JvmName("assignBinding") set(value) {
            current = value
        }

    fun requireBinding(): VB =
        current ?: throw UninitializedPropertyAccessException("The view binding is read before it is set")

    fun requireValue(): VB = requireBinding()

    fun get(): VB = requireBinding()

    fun getBinding(): VB = requireBinding()

    fun getViewBinding(): VB = requireBinding()

    fun setBinding(binding: VB) {
        current = binding
    }

    fun setViewBinding(binding: VB) {
        current = binding
    }

    /**
     * The factory runs on every call, and each call replaces the stored binding.
     */
    fun initBinding(viewBindingFactory: () -> VB): VB = viewBindingFactory().also { current = it }

    fun createBinding(viewBindingFactory: () -> VB): VB = initBinding(viewBindingFactory)

    fun bind(viewBindingFactory: () -> VB): VB = initBinding(viewBindingFactory)

    fun init(viewBindingFactory: () -> VB): VB = initBinding(viewBindingFactory)

    fun setView(viewBindingFactory: () -> VB): VB = initBinding(viewBindingFactory)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): VB = requireBinding()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: VB) {
        current = value
    }
}

/** Callers name the holder BindingHolder as well. */
typealias BindingHolder<VB> = ViewBindingHolder<VB>
