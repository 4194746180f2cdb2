/*
 * Gathers @JvmStatic helpers of several kinds. JSON builders skip null values and reject empty
 * labels, and readers parse data-group lists and timestamps. Byte helpers escape bytes, detect
 * UTF-8 lead bytes and read little-endian values, and Kotlin reflection helpers handle inline
 * classes and primitive/wrapper mapping. The reflection helpers chain together: unboxIfInlineClass
 * and wrapForInlineClasses find a receiver through receiverType, and unboxIfInlineClass then
 * resolves the class via getClassForType and getInlineClassJavaClass and invokes the method from
 * getUnboxMethod. resumeCancellably resumes coroutines in cancellable mode, and
 * requestReviewIfNeeded asks for an in-app review before calling back, while provide hands out a
 * fresh set on each call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.codec

import android.app.Activity
import com.selvemex.idk.HandleUriResult
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.BufferPool
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ByteString
import com.google.android.play.core.review.ReviewManagerFactory
import calls.BoundCaller
import java.io.Serializable
import java.lang.annotation.Annotation
import java.lang.reflect.Member
import java.lang.reflect.Method
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.calls.Caller
import kotlin.reflect.jvm.internal.calls.InlineClassAwareCaller
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.classId
import kotlin.reflect.jvm.internal.impl.resolve.isGetterOfUnderlyingPropertyOfInlineClass
import kotlin.reflect.jvm.internal.impl.resolve.isInlineClass
import kotlin.reflect.jvm.internal.impl.resolve.isInlineClassType
import kotlin.reflect.jvm.internal.impl.resolve.isUnderlyingPropertyOfInlineClass
import kotlin.reflect.jvm.internal.impl.resolve.unsubstitutedUnderlyingType
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeUtils
import kotlin.reflect.jvm.internal.toJavaClass
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CompletedWithCancellation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.updateUndispatchedCompletion
import nl.galtatia.mrtd.model.DGsEnum
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import serial.ValueProvider
import shared.SharedState

object JsonUtils : ValueProvider {

    @JvmField
    var sharedState: SharedState? = null

    /**
     * Symbol markers exposed as Java static fields; each is one instance held by this object for
     * the whole process.
     */
    @JvmField
    val UNDEFINED = Symbol("UNDEFINED")

    @JvmField
    val REUSABLE_CLAIMED = Symbol("REUSABLE_CLAIMED")

    @JvmField
    val bufferPool = BufferPool(3)

    // Class to unbox for an inline class type; nullable inline class types whose underlying
    // type is nullable or primitive are not unboxed
    @JvmStatic
    fun KotlinType.getClassForType(): Class<*>? {
        val klass = this.constructor.declarationDescriptor.getInlineClassJavaClass() ?: return null
        if (!TypeUtils.isNullableType(this)) return klass

        // For a nullable inline type the underlying type decides, e.g. a nullable wrapper around
        // Int or around a nullable type yields null.
        val underlyingType = unsubstitutedUnderlyingType() ?: return null
        return if (!TypeUtils.isNullableType(underlyingType) && !KotlinBuiltIns.isPrimitiveType(underlyingType)) {
            klass
        } else null
    }

    // Java class of an inline class declaration, or null for any other declaration
    @JvmStatic
    fun DeclarationDescriptor?.getInlineClassJavaClass(): Class<*>? {
        return if (this is ClassDescriptor && isInlineClass()) {
            // A missing Java class for an inline class is an internal error rather than a null
            // result, so null from this method only ever means the declaration is not an inline
            // class.
            toJavaClass()
                ?: throw KotlinReflectionInternalError("Class object for the class ${name} cannot be found (classId=${classId})")
        } else null
    }

    /**
     * Renders bytes as a quoted-string body: named escapes for control and quote characters,
     * printable ASCII as is, anything else as a three-digit octal escape. The builder is presized
     * to the byte count, the least possible output length since each byte yields at least one
     * char.
     */
    @JvmStatic
    fun escapeBytes(bytes: ByteString): String {
        val info = StringBuilder(bytes.size())
        for (i in 0 until bytes.size()) {
            val b = bytes.byteAt(i)
            when (b.toInt()) {
                // Java does not recognize \a or \v, apparently.
                0x07 -> info.append("\\a")
                '\b'.code -> info.append("\\b")
                '\t'.code -> info.append("\\t")
                '\n'.code -> info.append("\\n")
                0x0b -> info.append("\\v")
                '\u000c'.code -> info.append("\\f")
                '\r'.code -> info.append("\\r")
                '\"'.code -> info.append("\\\"")
                '\''.code -> info.append("\\\'")
                '\\'.code -> info.append("\\\\")
                else -> if (b in 0x20..0x7E) {
                    // Printable ASCII 0x20..0x7E maps one byte to one character.
                    info.append(b.toInt().toChar())
                } else {
                    // Octal digits come from bits 7-6, 5-3 and 2-0, each added to '0' (0x30);
                    // toUInt sign-extends negative bytes but the masks keep only the low eight
                    // bits, so 0xFF gives \377 and 0x01 gives \001.
                    info.append('\\')
                    info.append((0x30 + (b.toUInt()
                        .shr(6) and 3u).toInt()).toChar())
                    info.append((0x30 + (b.toUInt()
                        .shr(3) and 7u).toInt()).toChar())
                    info.append((0x30 + (b.toUInt() and 7u).toInt()).toChar())
                }
            }
        }
        return info.toString()
    }

    /**
     * UTF-8 continuation bytes are 0x80..0xBF, which as a signed Byte is -128..-65; every other
     * byte, including values never valid in UTF-8, returns true.
     */
    @JvmStatic
    fun isLeadingUtf8Byte(b: Byte): Boolean {
        return b > -65
    }

    /**
     * Calls Throwable.addSuppressed through reflection; any failure, including an exception thrown
     * by the invoked method, is swallowed and other is not attached.
     */
    @JvmStatic
    fun addSuppressedSafely(me: Throwable, other: Throwable) {
        try {
            val addSuppressed =
                Throwable::class.java.getDeclaredMethod("addSuppressed", Throwable::class.java)
            addSuppressed.invoke(me, other)
        } catch (e: Exception) {
            // addSuppressed is not available; the exception is dropped
        }
    }

    /**
     * Check that the first `length` cells all contain non-null Objects.
     *
     * @param carr the array to test
     * @param length the number of cells to test
     * @throws NullPointerException if one of the elements is null.
     */
    @JvmStatic
    fun checkNotNullElements(carr: Array<Any?>, length: Int) {

        // Only indices 0 until length are checked; a length above the array size throws
        // ArrayIndexOutOfBoundsException instead, and zero or a negative length checks nothing.
        for (i in 0 until (length)) {
            if (carr[i] == null) {
                throw NullPointerException("at index $i")
            }
        }

    }

    /**
     * Values 0..14 advance by one (14 gives 15), 16 gives 17, and everything else, including 15,
     * 17 and negatives, wraps to 0.
     */
    @JvmStatic
    fun nextValue(curVal: Int): Int {

        if (curVal in 0..14) {
            return curVal + 1
        }

        if (curVal == 16) {
            return 17
        }

        return 0
    }

    /**
     * Reads an unsigned 16-bit value from the buffer in little-endian order.
     */
    @JvmStatic
    fun readUint16LE(index: Int, p: ByteArray): Int {
        // Low byte at index, high byte at index+1; masking with 0xFF stops sign extension, so
        // bytes 0xFF, 0x01 give 0x01FF (511), and results stay in 0..65535. index+1 must be inside
        // the array.
        return p[index].toInt() and 0xFF or (p[index + 1].toInt() and 0xFF shl 8)
    }

    @JvmStatic
    fun toJsonArray(list: List<*>?): JSONArray? {
        // A null list yields null rather than an empty array, so a later putArray writes nothing.
        if (list == null) {
            return null
        }
        val array = JSONArray()
        for (item in list) {
            // Null elements are dropped, so the array can be shorter than the list and later
            // indices shift: [a, null, b] becomes [a, b].
            if (item != null) {
                array.put(item)
            }
        }
        return array
    }

    @JvmStatic
    fun putArray(json: JSONObject, label: String, array: JSONArray?): JSONObject {
        // The label is checked before the null test, so an empty label throws even when array is
        // null; the same json is returned for chaining.
        require(label.isNotEmpty()) { "Label is empty" }
        if (array != null) {
            json.put(label, array)
        }
        return json
    }

    @JvmStatic
    fun putSerializable(json: JSONObject, label: String, value: Serializable?) {
        // Unlike the other put helpers, a null value returns before the label check, so an empty
        // label passes silently when there is nothing to write.
        if (value == null) {
            return
        }
        require(label.isNotEmpty()) { "Label is empty" }
        // Stored as its toString() text, not as a nested JSON value.
        json.put(label, value.toString())
    }

    /**
     * Like putInt, putLong, putString and putObject: an empty label throws from require, and a
     * null value leaves any existing entry under the label untouched.
     */
    @JvmStatic
    fun putBoolean(json: JSONObject, label: String, value: Boolean?) {
        require(label.isNotEmpty()) { "Label is empty" }
        if (value != null) {
            json.put(label, value)
        }
    }

    @JvmStatic
    fun putInt(json: JSONObject, label: String, value: Int?) {
        require(label.isNotEmpty()) { "Label is empty" }
        if (value != null) {
            json.put(label, value)
        }
    }

    @JvmStatic
    fun putLong(json: JSONObject, label: String, value: Long?) {
        require(label.isNotEmpty()) { "Label is empty" }
        if (value != null) {
            json.put(label, value)
        }
    }

    @JvmStatic
    fun putString(json: JSONObject, label: String, value: String?) {
        require(label.isNotEmpty()) { "Label is empty" }
        if (value != null) {
            json.put(label, value)
        }
    }

    @JvmStatic
    fun putObject(json: JSONObject, label: String, value: JSONObject?) {
        require(label.isNotEmpty()) { "Label is empty" }
        if (value != null) {
            json.put(label, value)
        }
    }

    @JvmStatic
    fun isNullOrEmpty(array: JSONArray?): Boolean {
        return array == null || array.length() == 0
    }

    // Reads the data groups listed under the key; unknown entries are skipped
    @JvmStatic
    fun readDataGroups(json: JSONObject, key: String): HashSet<DGsEnum> {
        // getJSONArray throws JSONException when the key is missing or not an array, so absence is
        // an error rather than an empty set.
        val jsonArray = json.getJSONArray(key)
        val set = HashSet<DGsEnum>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            val string: String? = jsonArray.getString(i)
            if (string != null) {
                // Entries are upper-cased before the case-sensitive DG prefix test, so "dg1" is
                // tried as "DG1"; duplicates collapse in the set.
                val upperCase = string.uppercase(Locale.getDefault())
                if (upperCase.startsWith("DG", false)) {
                    try {
                        // valueOf throws for names that are not DGsEnum constants; those are
                        // skipped, as are strings without the DG prefix.
                        set.add(DGsEnum.valueOf(upperCase))
                    } catch (e: IllegalArgumentException) {
                    }
                }
            }
        }
        return set
    }

    @JvmStatic
    fun putNonEmptyArray(json: JSONObject, label: String, array: JSONArray?) {
        // Null and empty arrays are skipped before putArray runs, so its empty-label check applies
        // only when there is something to write.
        if (!isNullOrEmpty(array)) {
            putArray(json, label, array)
        }
    }

    // Puts the object only when at least one of its values is not null
    @JvmStatic
    fun putNonEmptyObject(json: JSONObject, label: String, value: JSONObject?) {
        // Unlike putNonEmptyArray, the label is checked first, so an empty label throws even for a
        // null or empty value.
        require(label.isNotEmpty()) { "Label is empty" }
        var hasValue = false
        if (value != null) {
            val iterator = value.keys()
            while (iterator.hasNext()) {
                // isNull is true for JSONObject.NULL values; the object is written once any key
                // holds anything else, so {} or {"a": null} are dropped while {"a": null, "b": 1}
                // is written whole, null included.
                if (!value.isNull(iterator.next())) {
                    hasValue = true
                    break
                }
            }
        }
        if (hasValue) {
            json.put(label, value)
        }
    }

    @JvmStatic
    fun parseDate(json: JSONObject, key: String): Date? {
        // optString gives an empty string for a missing key, so missing, JSON null and empty
        // values all return null below.
        val dateString = json.optString(key)
        if (!json.isNull(key) && dateString.isNotEmpty()) {
            // Every Z is replaced, so the Z pattern letter, which reads numeric offsets like
            // +0000, can parse UTC timestamps.
            var normalized = dateString.replace("Z", "+0000")
            // Add missing milliseconds so the pattern below matches
            if (!normalized.contains(".")) {
                try {
                    // The first 19 characters are taken as yyyy-MM-ddTHH:mm:ss, so a value shaped
                    // like yyyy-MM-ddTHH:mm:ss+0000 becomes yyyy-MM-ddTHH:mm:ss.000+0000; a
                    // shorter string makes substring throw, reported as JSONException.
                    normalized = normalized.substring(0, 19) + ".000" + normalized.substring(19)
                } catch (e: IndexOutOfBoundsException) {
                    throw JSONException("Unable to parse date $normalized")
                }
            }
            try {
                // A new formatter is made on each call, using the default locale and the offset
                // parsed from the string.
                return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).parse(normalized)
            } catch (e: ParseException) {
                throw JSONException("Unable to parse date $normalized")
            }
        }
        return null
    }

    @JvmStatic
    fun checkArgument(condition: Boolean) {
        // Throws without a message, so callers learn nothing about which condition failed.
        if (!condition) {
            throw IllegalArgumentException()
        }
    }

    // Unboxes the value when the receiver type of the descriptor is an inline class
    @JvmStatic
    fun unboxIfInlineClass(value: Any?, descriptor: CallableMemberDescriptor): Any? {
        // The value of an inline class's underlying property is returned as is, not unboxed.
        if (descriptor is PropertyDescriptor && descriptor.isUnderlyingPropertyOfInlineClass()) {
            return value
        }
        // No receiver, or a receiver type that getClassForType rejects, leaves the value
        // unchanged; otherwise the inline class's unbox-impl is invoked with value as its
        // receiver.
        val type = receiverType(descriptor) ?: return value
        val klass = type.getClassForType() ?: return value
        return getUnboxMethod(klass, descriptor).invoke(value)
    }

    @JvmStatic
    fun <M : Member?> wrapForInlineClasses(caller: Caller<M>, descriptor: FunctionDescriptor, isDefault: Boolean): Caller<M> {
        // Wrapping is needed when an inline class type is involved in any of four places: the
        // function is the underlying-property getter, a parameter type, the return type, or the
        // receiver type, which is not tested for a BoundCaller. Otherwise caller comes back
        // unchanged.
        val needsWrapping = descriptor.isGetterOfUnderlyingPropertyOfInlineClass() ||
            descriptor.valueParameters.any { it.type.isInlineClassType() } ||
            descriptor.returnType?.isInlineClassType() == true ||
            (caller !is BoundCaller && receiverType(descriptor)?.isInlineClassType() == true)
        return if (needsWrapping) InlineClassAwareCaller(caller, descriptor, isDefault) else caller
    }

    @JvmStatic
    fun annotationClassOf(annotation: Annotation): KClass<*> {
        // annotationType() gives the Java annotation interface, converted here to its KClass.
        return annotation.annotationType().kotlin
    }

    @JvmStatic
    fun receiverType(descriptor: CallableMemberDescriptor): KotlinType? {
        val extensionReceiverParameter = descriptor.extensionReceiverParameter
        val dispatchReceiverParameter = descriptor.dispatchReceiverParameter
        // An extension receiver wins over a dispatch receiver, so an extension declared inside a
        // class reports the extended type, not the class.
        if (extensionReceiverParameter != null) {
            return extensionReceiverParameter.type
        }
        if (dispatchReceiverParameter != null) {
            // Constructors use the dispatch receiver parameter's own type; other members use the
            // containing class's default type, and a member whose container is not a class, like
            // any function with no receiver, gives null.
            if (descriptor is ConstructorDescriptor) {
                return dispatchReceiverParameter.type
            }
            val classDescriptor = descriptor.containingDeclaration as? ClassDescriptor
            if (classDescriptor != null) {
                return classDescriptor.defaultType
            }
        }
        return null
    }

    @JvmStatic
    fun javaClassOf(kClass: KClass<*>): Class<*> {
        // The cast throws ClassCastException for a KClass not backed by
        // ClassBasedDeclarationContainer.
        return (kClass as ClassBasedDeclarationContainer).jClass
    }

    @JvmStatic
    fun javaObjectTypeOf(kClass: KClass<*>): Class<*> {
        // Primitive classes map to their wrapper by JVM name, e.g. Int::class (int) gives
        // java.lang.Integer; reference classes return unchanged.
        val klass = (kClass as ClassBasedDeclarationContainer).jClass
        if (!klass.isPrimitive) {
            return klass
        }
        return when (klass.name) {
            "double" -> java.lang.Double::class.java
            "int" -> Integer::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> Character::class.java
            "long" -> java.lang.Long::class.java
            "void" -> Void::class.java
            "boolean" -> java.lang.Boolean::class.java
            "float" -> java.lang.Float::class.java
            "short" -> java.lang.Short::class.java
            else -> klass
        }
    }

    @JvmStatic
    fun javaPrimitiveTypeOf(kClass: KClass<*>): Class<*>? {
        // The reverse mapping: java.lang.Integer gives int and java.lang.Void gives void, while
        // any other reference class, such as String, gives null.
        val klass = (kClass as ClassBasedDeclarationContainer).jClass
        if (klass.isPrimitive) {
            return klass
        }
        return when (klass.name) {
            "java.lang.Integer" -> Int::class.java
            "java.lang.Float" -> Float::class.java
            "java.lang.Short" -> Short::class.java
            "java.lang.Character" -> Char::class.java
            "java.lang.Boolean" -> Boolean::class.java
            "java.lang.Byte" -> Byte::class.java
            "java.lang.Long" -> Long::class.java
            "java.lang.Void" -> Void.TYPE
            "java.lang.Double" -> Double::class.java
            else -> null
        }
    }

    @JvmStatic
    fun getUnboxMethod(klass: Class<*>, descriptor: CallableMemberDescriptor): Method {
        try {
            // Unboxing is looked up as a declared method named unbox-impl; its absence becomes an
            // internal reflection error naming the class and the descriptor.
            return klass.getDeclaredMethod("unbox-impl")
        } catch (e: NoSuchMethodException) {
            throw KotlinReflectionInternalError("No unbox method found in inline class: $klass (calling $descriptor)")
        }
    }

    // Resumes a dispatched continuation in cancellable mode, running it in place when no dispatch is needed
    @JvmStatic
    @OptIn(InternalCoroutinesApi::class)
    fun <T> resumeCancellably(continuation: Continuation<T>, result: Result<T>, onCancellation: ((Throwable) -> Unit)?) {
        // Non-dispatched continuations resume directly, and onCancellation is not used on that
        // path.
        if (continuation is DispatchedContinuation) {
            val exception = result.exceptionOrNull()
            var cancelled = false
            // The state pairs the value with onCancellation when one is given, or wraps the
            // exception in CompletedExceptionally, so success, failure and a cancellation callback
            // stay distinguishable.
            val state: Any? = if (exception == null) {
                if (onCancellation != null) {
                    CompletedWithCancellation(result.getOrNull(), onCancellation)
                } else {
                    result.getOrNull()
                }
            } else {
                CompletedExceptionally(exception)
            }
            val delegate = continuation.continuation
            val context = continuation.context
            val dispatcher: CoroutineDispatcher = continuation.dispatcher
            if (dispatcher.isDispatchNeeded(context)) {
                // State and mode are stored on the continuation before dispatch because the
                // dispatched task reads them from there, not from this call's arguments.
                continuation._state = state
                continuation.resumeMode = 1 // cancellable resume mode
                dispatcher.dispatch(continuation.context, continuation)
            } else {
                val eventLoop = ThreadLocalEventLoop.eventLoop
                // When an unconfined loop is already running on this thread, the continuation is
                // queued, so nested unconfined resumes do not recurse on the stack.
                if (eventLoop.isUnconfinedLoopActive) {
                    continuation._state = state
                    continuation.resumeMode = 1 // cancellable resume mode
                    eventLoop.dispatchUnconfined(continuation)
                } else {
                    // Otherwise this call runs the loop itself; the use count is raised here and
                    // lowered in finally, so it is balanced even when resuming throws.
                    eventLoop.incrementUseCount(true)
                    try {
                        val job = continuation.context[Job]
                        // An inactive job turns the resume into a failure with its cancellation
                        // exception, after cancelCompletedResult receives the prepared state and
                        // cause.
                        if (job != null && !job.isActive) {
                            val cause = job.getCancellationException()
                            continuation.cancelCompletedResult(state, cause)
                            continuation.resumeWith(Result.failure(cause))
                            cancelled = true
                        }
                        if (!cancelled) {
                            val countOrElement = continuation.countOrElement
                            val delegateContext = delegate.context
                            // The delegate runs inside the continuation's thread context; the old
                            // context is restored afterwards unless an undispatched completion was
                            // found and its clearThreadContext returns false.
                            val oldValue = updateThreadContext(delegateContext, countOrElement)
                            val undispatched = if (oldValue !== NO_THREAD_ELEMENTS) {
                                delegate.updateUndispatchedCompletion(delegateContext, oldValue)
                            } else {
                                null
                            }
                            try {
                                delegate.resumeWith(result)
                            } finally {
                                if (undispatched == null || undispatched.clearThreadContext()) {
                                    restoreThreadContext(delegateContext, oldValue)
                                }
                            }
                        }
                        // Drains the unconfined tasks queued while resuming before the use count
                        // is released.
                        while (eventLoop.processUnconfinedEvent()) {
                        }
                    } catch (e: Throwable) {
                        // Any throwable on this inline path goes to handleFatalException instead
                        // of reaching the caller.
                        continuation.handleFatalException(e, null)
                    } finally {
                        eventLoop.decrementUseCount(true)
                    }
                }
            }
        } else {
            continuation.resumeWith(result)
        }
    }

    // Asks for an in-app review after evidence upload and passwordless login flows
    @JvmStatic
    fun requestReviewIfNeeded(activity: Activity, response: HandleUriResult, complete: () -> Unit) {
        // Only these two flows request a review; complete runs when the review flow finishes,
        // whatever its outcome, or when the request fails.
        if (response is HandleUriResult.EvidenceUploadFlow || response is HandleUriResult.PasswordlessLoginFlow) {
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    manager.launchReviewFlow(activity, task.result).addOnCompleteListener { complete() }
                } else {
                    complete()
                }
            }
        } else if (response is HandleUriResult.OtherFlow) {
            // OtherFlow skips the review and completes at once; any other result type returns
            // without calling complete.
            complete()
        }
    }

    /**
     * Each call returns a new empty LinkedHashSet, so callers never share one and iteration
     * follows insertion order.
     */
    override fun provide(): Any {
        return LinkedHashSet<Any?>()
    }

}
