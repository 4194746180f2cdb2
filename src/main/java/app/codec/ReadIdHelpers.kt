// Reaches internal members of kotlinx.coroutines and kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.codec

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.IBinder
import android.view.Display
import android.view.Surface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import assetpack.AssetPackBinderAdapter
import assetpack.AssetPackModuleService
import assetpack.AssetPackModuleServiceProxy
import com.selvemex.uicomponents.sdk.actionbar.DDYActionbar
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.reflect.KClass
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Delay
import kotlinx.coroutines.MODE_CANCELLABLE
import kotlinx.coroutines.MODE_CANCELLABLE_REUSABLE
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ArrayChannel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedChannel
import kotlinx.coroutines.channels.LinkedListChannel
import kotlinx.coroutines.channels.RendezvousChannel
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.descriptors.ContextDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.elementDescriptors
import kotlinx.serialization.internal.SerialDescriptorForNullable
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.ocr.engine.mrz.MRZData
import readid.capture.isFront
import serial.ValueProvider

/**
 * Singleton with no mutable state: every helper works only on its arguments, and its single field
 * is a constant Symbol, so the methods can be called in any order from any thread.
 */
object ReadIdHelpers : AssetPackBinderAdapter, ValueProvider<ArrayDeque<Any?>> {
    val conditionFalse: Symbol = Symbol("CONDITION_FALSE")

    /**
     * Returns the last value a progression from start toward end by step actually reaches, so that
     * end can be snapped onto the step grid; the second branch is reached only when step is zero,
     * and a progression that runs away from end returns end unchanged.
     */
    fun lastInProgression(start: Int, end: Int, step: Int): Int {
        return if (step > 0) {
            // The two remainders are subtracted and folded back into 0 until step, which gives how
            // far end overshoots the grid. Example: start 0, end 10, step 3 gives 10 % 3 = 1 and 0
            // % 3 = 0, so the result is 10 - 1 = 9.
            if (start >= end) end else end - (((end % step) - (start % step)) % step).let { if (it < 0) it + step else it }
        } else if (step >= 0) {
            throw IllegalArgumentException("Step is zero.")
        } else {
            // Mirror of the positive case using the absolute step. Example: start 10, end 0, step
            // -3 gives 10 % 3 = 1 and 0 % 3 = 0, so the result is 0 + 1 = 1, the last element of
            // 10, 7, 4, 1.
            val negatedStep = -step
            if (start <= end) end else end + ((((start % negatedStep) - (end % negatedStep)) % negatedStep).let { if (it < 0) it + negatedStep else it })
        }
    }
	
	/**
	 * Builds a fixed pattern from DateFormat style constants instead of asking the platform for a
	 * localized one. Locale.US keeps month and AM/PM names independent of the device locale.
	 * Example: MEDIUM and SHORT yield "MMM d, yyyy h:mm a".
	 */
	fun createDateFormat(dateStyle: Int, timeStyle: Int): SimpleDateFormat {
        val dateFormatString = when (dateStyle) {
            DateFormat.FULL -> "EEEE, MMMM d, yyyy"
            DateFormat.LONG -> "MMMM d, yyyy"
            DateFormat.MEDIUM -> "MMM d, yyyy"
            DateFormat.SHORT -> "M/d/yy"
            else -> throw IllegalArgumentException("Unknown DateFormat style: $dateStyle")
        } + " " + when (timeStyle) {
            // FULL and LONG share one time pattern, and only these two add the time zone.
            DateFormat.FULL, DateFormat.LONG -> "h:mm:ss a z"
            DateFormat.MEDIUM -> "h:mm:ss a"
            DateFormat.SHORT -> "h:mm a"
            else -> throw IllegalArgumentException("Unknown DateFormat style: $timeStyle")
        }

        return SimpleDateFormat(dateFormatString, Locale.US)
    }
	
	/**
	 * Each call returns a new empty deque, so callers never share one instance.
	 */
	override fun provide(): ArrayDeque<Any?> = ArrayDeque()
	
	/**
	 * Mixes the serial name, the argument descriptors, and then the element names and element
	 * kinds in declaration order. Two descriptors therefore hash equally only if all of these
	 * match. A type with no elements contributes 1 for both folds, and an empty args array hashes
	 * to 1.
	 */
	fun computeTypeHash(type: SerialDescriptor, args: Array<SerialDescriptor>): Int {
        val typeHash = 31 * type.serialName.hashCode() + Arrays.hashCode(args)

        val namesHash = type.elementDescriptors.fold(1) { acc, element -> 31 * acc + element.serialName.hashCode() }
        val kindsHash = type.elementDescriptors.fold(1) { acc, element -> 31 * acc + element.kind.hashCode() }

        return 31 * (31 * typeHash + namesHash) + kindsHash
    }
	
	/**
	 * Returns null for activities that are not AppCompatActivity. If the activity has no support
	 * action bar, the custom bar is still created and returned, but it is not attached to
	 * anything.
	 */
	fun attachActionBar(activity: Activity): DDYActionbar? {
        if (activity !is AppCompatActivity) {
            return null
        }
        val actionbar = DDYActionbar(activity)
        activity.supportActionBar?.apply {
            setCustomView(actionbar)
            setDisplayShowCustomEnabled(true)
            // Zero elevation removes the bar's shadow beneath the custom view.
            elevation = 0f
            show()
        }
        return actionbar
    }
	
	/**
	 * Writes true under the "isViewModel" key on factory.h.a; nothing else on factory is touched.
	 */
	fun markAsViewModel(factory: vd.a<*>) {
        factory.h.apply {
            a["isViewModel"] = true
        }
    }
	
	fun toHex16(s: Short): String {
        // The mask keeps the padding decisions on the unsigned 0..0xFFFF value.
        val value = s.toInt() and 0xFFFF
        // toHexString of a negative short sign-extends to eight digits, for example -1 gives
        // "ffffffff"; the trim below keeps only "FFFF". Positive values are left-padded instead,
        // for example 0x0A becomes "000A".
        val hex = (if (value < 0x1000) "0" else "") + // padding to 4 characters
            (if (value < 0x100) "0" else "") + // padding to 3 characters
            (if (value < 0x10) "0" else "") + // padding to 2 characters
            java.lang.Integer.toHexString(s.toInt())

        // Since this is a 16-bit value, only display up to the last 16 bits
        return (if (hex.length > 4) hex.substring(hex.length - 4, hex.length) else hex).uppercase()
    }
	
	/**
	 * Reads a system property that must parse as a Long within fromValue..toValue inclusive. A
	 * missing property, or one hidden by a SecurityException, yields defaultValue, and
	 * defaultValue itself is not range-checked. Text that does not parse, or a value outside the
	 * range, throws IllegalStateException through error(). Example: "0" with range 1..10 throws.
	 */
	fun getLongProperty(defaultValue: Long, fromValue: Long, toValue: Long, key: String): Long {
        val value = try {
            System.getProperty(key)
        } catch (e: SecurityException) {
            null
        }
        return value?.run {
            val parsed = toLongOrNull()
                ?: error("System property '$key' has unrecognized value '$this'")
            parsed.apply {
                if (this !in fromValue..toValue)
                    error("System property '$key' should be in range $fromValue..$toValue, but is '$this'")
            }
        } ?: defaultValue
    }
	
	/**
	 * The bounds are Ints, so any value that passes the range check converts back to Int without
	 * loss; the range defaults to positive values only.
	 */
	fun getIntProperty(key: String, defaultValue: Int, fromValue: Int = 1, toValue: Int = Integer.MAX_VALUE): Int =
        getLongProperty(defaultValue.toLong(), fromValue.toLong(), toValue.toLong(), key).toInt()
		
	/**
	 * A null second argument is written as the text "null", so ("a", null) gives "a:null";
	 * joinWithColons below behaves the same way.
	 */
	fun joinWithColon(first: String, second: String?): String {
        return first + ":" + second
    }
	
	/**
	 * Throws NullPointerException with a fixed message when result is null; any non-null value
	 * passes silently.
	 */
	fun checkProvidesNotNull(result: Any?) {
        if (result == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
    }
	
	fun joinWithColons(first: String, second: String?, third: String?): String {
        return "$first:$second:$third"
    }
	
	/**
	 * Maps the special capacity constants onto concrete channel classes.
	 */
	fun <E> createChannel(channelCapacity: Int = Channel.RENDEZVOUS, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): Channel<E> =
        when (channelCapacity) {
            Channel.UNLIMITED -> LinkedListChannel(null)
            Channel.RENDEZVOUS -> {
                // A rendezvous channel has no buffer to drop from, so a dropping overflow policy
                // gets a one-slot ArrayChannel instead.
                if (onBufferOverflow == BufferOverflow.SUSPEND) RendezvousChannel(null)
                else ArrayChannel(1, onBufferOverflow, null)
            }
            Channel.CONFLATED -> {
                // Conflated channels already drop the old value, so asking for another overflow
                // policy throws IllegalArgumentException through require.
                require(onBufferOverflow == BufferOverflow.SUSPEND) {
                    "CONFLATED capacity cannot be used with non-default onBufferOverflow"
                }
                ConflatedChannel(null)
            }
            Channel.BUFFERED -> {
                // Only the suspending policy uses the default buffer size; dropping policies get a
                // single slot.
                val capacity = if (onBufferOverflow == BufferOverflow.SUSPEND) Channel.CHANNEL_DEFAULT_CAPACITY else 1
                ArrayChannel(capacity, onBufferOverflow, null)
            }
            else -> {
                // Capacity 1 with DROP_OLDEST behaves exactly like conflation, so ConflatedChannel
                // is used for it.
                if (channelCapacity == 1 && onBufferOverflow == BufferOverflow.DROP_OLDEST) ConflatedChannel(null)
                else ArrayChannel(channelCapacity, onBufferOverflow, null)
            }
        }
		
	/**
	 * A null display or ROTATION_0 both give 0 degrees.
	 */
	fun getDisplayRotationDegrees(display: Display?) = when (display?.rotation) {
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }
	
	/**
	 * Splits a concatenated MRZ into equal lines by guessing the format from its length. Null or
	 * empty input gives null, and an unrecognized length comes back as a single-element list
	 * holding the whole string.
	 */
	fun splitMrzLines(mrz: String?): List<String>? {
        if (mrz.isNullOrEmpty()) {
            return null
        }
        // Line lengths of the three-line (30) and two-line (36, 44) MRZ formats
        val lineLength = when {
            // Integer division is used for the checks. Example: 90 characters give 3 lines of 30,
            // and 88 characters give 2 lines of 44.
            mrz.length / 3 == 30 -> 30
            mrz.length / 2 == 36 -> 36
            mrz.length / 2 == 44 -> 44
            else -> return listOf(mrz)
        }
        val lineCount = mrz.length / lineLength
        return (0 until lineCount).map { i ->
            mrz.substring(i * lineLength, (i + 1) * lineLength)
        }
    }
	
	/**
	 * Only ICAO and EDL content carry a string to split; any other content type, or a missing
	 * session, yields null.
	 */
	fun getMrzLines(readIDSession: ReadIDSession?): List<String>? = when (val content = readIDSession?.documentContent) {
        is ICAODocumentContent -> splitMrzLines(content.mrzString)
        is EDLDocumentContent -> splitMrzLines(content.saiString)
        else -> null
    }
	
	/**
	 * Does nothing when either the flow or its tracker is null.
	 */
	fun trackEvent(flow: Flow?, readIDEvent: ReadIDEvent) {
        flow?.readIDTracker?.trackEvent(readIDEvent)
    }
	
	fun isRotationMismatch(view: View): Boolean {
        // An unattached view has no display, so the default display from DisplayManager is used;
        // with neither available, no mismatch is reported.
        val display = view.display
            ?: ContextCompat.getSystemService(view.context, DisplayManager::class.java)?.getDisplay(Display.DEFAULT_DISPLAY)
            ?: return false
        // Rotations 0 and 180 are treated as portrait. Example: rotation 90 with a landscape
        // configuration gives false == false, so no mismatch; ORIENTATION_UNDEFINED counts as not
        // portrait.
        val expectsPortrait = display.rotation.let { it == Surface.ROTATION_0 || it == Surface.ROTATION_180 }
        val orientationPortrait = view.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        return expectsPortrait != orientationPortrait
    }
	
	/**
	 * Checks only the front capture and the confirmation-screen configuration, unlike
	 * hasFaceImage, which uses the result-screen configuration.
	 */
	fun hasVizFaceImage(flow: Flow?, frontCaptureResult: CaptureResult?): Boolean {
        val vizFlow = flow as? VIZFlowInterface ?: return false
        val faceImage = frontCaptureResult?.faceImageFeature?.image
        return faceImage != null && vizFlow.vizConfirmationScreenConfiguration.shouldShowFaceImage()
    }
	
	/**
	 * A face image on either side is enough, as long as the result screen is configured to show
	 * it.
	 */
	fun hasFaceImage(flow: Flow, vizResult: VIZResult): Boolean {
        val frontCaptureResult = vizResult.frontCaptureResult
        val backCaptureResult = vizResult.backCaptureResult
        val vizFlow = flow as? VIZFlowInterface ?: return false
        val hasFaceImages = frontCaptureResult?.faceImageFeature?.image != null || backCaptureResult?.faceImageFeature?.image != null
        return hasFaceImages && vizFlow.vizResultScreenConfiguration.shouldShowFaceImage()
    }
	
	fun shouldShowVizConfirmation(
        flow: Flow?,
        vizResult: VIZResult?,
        pageType: PageType?
    ): Boolean {
        // A null or non-front page type selects the back capture.
        val captureResult = if (pageType?.isFront() == true) {
            vizResult?.frontCaptureResult
        } else {
            vizResult?.backCaptureResult
        }

        // The image checks short-circuit in order, and any one of them is enough once VIZ
        // confirmation is enabled on the flow.
        return flow is VIZFlowInterface &&
                flow.shouldShowVIZConfirmation() &&
                (shouldShowVizImage(flow, captureResult) || hasVizFaceImage(flow, captureResult) || shouldShowQrCodeImage(flow, captureResult))
    }
	
	/**
	 * Needs at least one MRZ line and the result screen's MRZ-text switch; a non-VIZ flow returns
	 * false before the lines are examined.
	 */
	fun shouldShowMrzText(flow: Flow, mrzData: MRZData?): Boolean {
        val mrzFieldLines = mrzData?.lines
        val visFlow = flow as? VIZFlowInterface ?: return false
        return !mrzFieldLines.isNullOrEmpty() && visFlow.vizResultScreenConfiguration.shouldShowMRZText()
    }
	
	suspend fun awaitAll(deferreds: ArrayList<Deferred<Any?>>): Any? {
        // Returns an empty list at once, without suspending, when there is nothing to wait for.
        if (deferreds.isEmpty()) return emptyList<Any?>()
        // The results keep the input order, and the call fails if any deferred completes
        // exceptionally.
        return deferreds.awaitAll()
    }
	
	fun shouldShowQrCodeImage(
        flow: Flow?,
        galtaTiaResult: CaptureResult?
    ): Boolean {
        // The confirmation-screen switch is checked first, then the presence of an image, then
        // masking.
        if (flow !is VIZFlowInterface || flow.vizConfirmationScreenConfiguration.shouldShowQRCodeImage().not()) {
            return false
        }
        return galtaTiaResult?.qrCodeFeature?.image != null && !flow.shouldMaskPersonalData()
    }
	
	/**
	 * Requires an MRZ image, unmasked personal data, and the result-screen MRZ-image switch all at
	 * once.
	 */
	fun shouldShowMrzImage(flow: Flow, result: VIZResult): Boolean {
        val visFlow = flow as? VIZFlowInterface ?: return false
        return result.mrzImage != null
                && !flow.shouldMaskPersonalData()
                && visFlow.vizResultScreenConfiguration.shouldShowMRZImage()
    }
	
	fun toHexByte(b: Byte): String {
        // Masking turns negative bytes into 0..255, so -1 becomes "FF" and 10 becomes "0A".
        val byte = b.toInt() and 0xFF

        return (
            (if (byte < 0x10) "0" else "") + // add padding character to make length equal to 2 characters
                java.lang.Integer.toHexString(byte)
        ).uppercase()
    }
	
	/**
	 * A null array gives the literal "NULL". A newline goes before every thousandth byte, so 2500
	 * bytes produce three lines.
	 */
	fun toHexString(bytes: ByteArray?): String {
        if (bytes == null) return "NULL"
        val builder = StringBuilder()
        for (i in bytes.indices) {
            if ((i != 0) && (i % 1000 == 0)) {
                builder.append("\n")
            }
            builder.append(toHexByte(bytes[i]))
        }
        return builder.toString()
    }
	
	/**
	 * Only checks that a capture result exists, not that it holds an image.
	 */
	fun shouldShowVizImage(
        flow: Flow?,
        vizImageCaptureResult: CaptureResult?
    ): Boolean {
        if (flow !is VIZFlowInterface) return false
        val isImageEnabled = flow.vizConfirmationScreenConfiguration.shouldShowVIZImage()
        val shouldMaskPersonalData = flow.shouldMaskPersonalData()
        return isImageEnabled && !shouldMaskPersonalData && vizImageCaptureResult != null
    }
	
	/**
	 * Either side's QR image is enough, but the QR-image switch must be on and personal data must
	 * not be masked.
	 */
	fun hasQrCodeImage(flow: Flow, vizResult: VIZResult): Boolean {
        val frontCaptureResult = vizResult.frontCaptureResult
        val backCaptureResult = vizResult.backCaptureResult
        val vizFlow = flow as? VIZFlowInterface ?: return false
        val hasQrCodeImage = frontCaptureResult?.qrCodeFeature?.image != null || backCaptureResult?.qrCodeFeature?.image != null
        return hasQrCodeImage && vizFlow.vizResultScreenConfiguration.shouldShowQRCodeImage() && !flow.shouldMaskPersonalData()
    }
	
	/**
	 * Requires a decoded QR result and the result-screen switch; masking is not consulted here.
	 */
	fun shouldShowQrCodeResult(flow: Flow, result: VIZResult): Boolean {
        val visFlow = flow as? VIZFlowInterface ?: return false
        return result.qrCodeResult != null && visFlow.vizResultScreenConfiguration.shouldShowQRCodeResult()
    }
	
	/**
	 * Zero or negative times return without suspending. Long.MAX_VALUE suspends with nothing
	 * scheduled, so only cancellation resumes the caller. Otherwise the dispatcher's own Delay is
	 * used when it implements one, with DefaultDelay as the fallback.
	 */
	suspend fun delay(timeMillis: Long) {
        if (timeMillis <= 0) return // don't delay
        return suspendCancellableCoroutine sc@ { cont: CancellableContinuation<Unit> ->
            // An infinite delay is never scheduled
            if (timeMillis < Long.MAX_VALUE) {
                ((cont.context[ContinuationInterceptor] as? Delay) ?: DefaultDelay).scheduleResumeAfterDelay(timeMillis, cont)
            }
        }
    }
	
	fun shouldShowVizResultImage(flow: Flow, vizResult: VIZResult): Boolean {
        val vizFlow = flow as? VIZFlowInterface ?: return false
        val isImageEnabled = vizFlow.vizResultScreenConfiguration.shouldShowVIZImage()
        // Counts a side as present whenever its capture result is non-null, whether or not it
        // carries an image.
        val hasImage = listOf<CaptureResult?>(vizResult.frontCaptureResult, vizResult.backCaptureResult).any { it != null }
        val shouldMaskPersonalData = flow.shouldMaskPersonalData()

        return isImageEnabled && hasImage && !shouldMaskPersonalData
    }
	
	/**
	 * MRZ data must exist. After that, any one of the text mode, MRZ text, MRZ image or QR result
	 * enables display, so setting the mode to NONE alone does not hide the data.
	 */
	fun shouldShowResultData(flow: Flow?, result: VIZResult?): Boolean {
        if (flow !is VIZFlowInterface) return false
        val visResult = result ?: return false
        val shouldShowResultText = flow.vizResultScreenConfiguration.vizResultDataMode != VIZResultDataMode.NONE

        return visResult.mrzData != null &&
                (shouldShowResultText ||
                        shouldShowMrzText(flow, visResult.mrzData) ||
                        shouldShowMrzImage(flow, visResult) ||
                        shouldShowQrCodeResult(flow, visResult))
    }
	
	/**
	 * Unwraps nullable wrappers recursively down to a context descriptor; any other descriptor
	 * yields null.
	 */
	fun toKClass(type: SerialDescriptor): KClass<*>? = when (type) {
        is ContextDescriptor -> type.kClass
        is SerialDescriptorForNullable -> toKClass(type.original)
        else -> null
    }
	
	/**
	 * An owner of type td.f_2 supplies the result through its own b(). Any other owner falls back
	 * to the global KoinContextHolder context and throws IllegalStateException if none has been
	 * set.
	 */
	fun resolveKoin(owner: ComponentCallbacks): td.a = when (owner) {
        is td.f_2 -> owner.b()
        else -> (KoinContextHolder.context ?: error("No Koin Context configured. Please use startKoin or koinApplication DSL. ")).get()
    }
	
	/**
	 * Only a DispatchedContinuation can reuse a cancellable continuation. It does so when one can
	 * be claimed and its state resets; otherwise a fresh reusable-mode instance is created, while
	 * other continuations get a plain cancellable one.
	 */
	fun <T> getOrCreateCancellable(uCont: Continuation<T>): CancellableContinuationImpl<T> {
            if (uCont !is DispatchedContinuation<T>) {
                return CancellableContinuationImpl(uCont, MODE_CANCELLABLE)
            }
            return uCont.claimReusableCancellableContinuation()?.takeIf { it.resetStateReusable() }
                ?: CancellableContinuationImpl(uCont, MODE_CANCELLABLE_REUSABLE)
    }
				
	override fun asAssetPackService(binder: IBinder?): AssetPackModuleService? {
        if (binder == null) {
            return null
        }
        // In-process binders return their local implementation for this descriptor, which is used
        // directly; remote binders are wrapped in a proxy that makes calls across processes. The
        // descriptor string must match the one the service registers.
        val queryLocalInterface = binder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService")
        return if (queryLocalInterface is AssetPackModuleService) {
            queryLocalInterface
        } else {
            AssetPackModuleServiceProxy(binder)
        }
    }
}
