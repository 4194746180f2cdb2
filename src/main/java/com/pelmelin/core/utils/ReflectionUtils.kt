package com.pelmelin.core.utils

import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.pelmelin.core.fragments.BaseFragment
import java.lang.reflect.InvocationTargetException

/**
 * Finds classes of the optional parts (the screens of each flow, the certificate and connector
 * libraries) by name at run time, so a missing part fails only when it is used.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object ReflectionUtils {

    private const val TAG = "ReflectionUtils"

    /**
     * The screens of the VIZ part.
     */
    @Keep
    enum class VIZ(internal val className: String) {
        DOCUMENT_SELECTION("app.documentselection.DocumentSelectionFragment"),
        VIZ_ANIMATION("app.documentselection.VizAnimationFragment"),
        VIZ("app.documentselection.VizScanFragment"),
        VIZ_CONFIRMATION("app.documentselection.VizConfirmationFragment"),
        VIZ_MANUAL_INPUT("app.documentselection.VizManualInputFragment"),
        VIZ_RESULT("app.documentselection.VizResultFragment")
    }

    /**
     * The screens of the NFC part.
     */
    @Keep
    enum class NFC(internal val className: String) {
        NFC("app.nfc.NfcReadFragment"),
        NFC_RESULT("app.nfc.NfcResultFragment")
    }

    /**
     * @param logError whether a class that is not there is logged as an error
     * @return the class, or null when it is not on the class path
     */
    @JvmStatic
    fun getClassByName(className: String, logError: Boolean): Class<*>? {
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            if (logError) {
                LogUtils.e(TAG, "Class not found: $className")
            }
            null
        }
    }

    /**
     * Calls a static method of a class found by name. An exception thrown by the method itself
     * comes out as InvocationTargetException.
     *
     * @param logError whether a missing class or method is logged as an error
     * @return the method's result, or null when the class or method is not there
     */
    @JvmStatic
    @Throws(InvocationTargetException::class)
    fun <T> invokeStaticMethod(
        className: String,
        methodName: String,
        returnType: Class<*>,
        parameterTypes: Array<Class<*>?>?,
        arguments: Array<Any>?,
        logError: Boolean,
    ): T? {
        val clazz = getClassByName(className, logError) ?: return null
        return try {
            val method = clazz.getMethod(methodName, *(parameterTypes ?: emptyArray()))
            @Suppress("UNCHECKED_CAST")
            returnType.cast(method.invoke(null, *(arguments ?: emptyArray()))) as T?
        } catch (e: NoSuchMethodException) {
            if (logError) {
                LogUtils.e(TAG, "Method not found: $className.$methodName")
            }
            null
        } catch (e: IllegalAccessException) {
            if (logError) {
                LogUtils.e(TAG, "Method not accessible: $className.$methodName")
            }
            null
        }
    }

    @JvmStatic
    fun getFragmentClass(type: VIZ): Class<out BaseFragment> = getFragmentClass(type.className)

    @JvmStatic
    fun getFragmentClass(type: NFC): Class<out BaseFragment> = getFragmentClass(type.className)

    private fun getFragmentClass(className: String): Class<out BaseFragment> {
        val clazz = getClassByName(className, true)
            ?: throw IllegalStateException("Screen $className is not available!")
        return clazz.asSubclass(BaseFragment::class.java)
    }
}
