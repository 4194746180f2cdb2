/*
 * Helpers for the SDK's screens: they install a new DDYActionbar as the custom view of the
 * AppCompat support action bar, or hide that bar for a fullscreen layout. Other extensions cover
 * in-process broadcasts, night mode, keyboard hiding, locale lookup, bold placeholders in strings,
 * opening links and turning CameraX frames into bitmaps. attachActionbar and setFullscreen undo
 * each other, and both split the status bar handling at API 30. No helper keeps state of its own;
 * each works on the context or activity it is called on.
 */
package com.selvemex.idk.internal

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Typeface
import android.media.Image
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.annotation.OptIn
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.R
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.uicomponents.sdk.actionbar.DDYActionbar
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.util.Locale

/**
 * Returns null while the fragment has no context. Otherwise each call builds a new action bar
 * through attachActionbar, replaces the custom view and shows the bar again, so callers should
 * keep the returned instance.
 */
fun Fragment.getActionbar(): DDYActionbar? {
    return when (val context = this.context) {
        null  -> null
        else  -> attachActionbar(activity = activity, animated = true)
    }
}

/** The screens read the action bar as a property too; each read is [getActionbar]. */
val Fragment.actionbar: DDYActionbar?
    @JvmName("actionbarProperty") get() = getActionbar()

/**
 * The three *2 variants go through LocalBroadcastManager, so intents stay inside this app's
 * process. Receivers registered with registerReceiver2 see only intents sent with sendBroadcast2,
 * not system broadcasts.
 */
fun Context.sendBroadcast2(intent: Intent) {
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
}

fun Context.registerReceiver2(receiver: BroadcastReceiver, filter: IntentFilter) {
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
}

fun Context.unregisterReceiver2(receiver: BroadcastReceiver) {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
}

/**
 * Infix and binds tighter than ==, so the night bits of uiMode are masked first and then compared
 * with UI_MODE_NIGHT_YES; an undefined night mode reads as false.
 */
fun Context.isNightMode(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/**
 * Chooses the path by plane count: one plane is decoded as compressed image bytes, three planes as
 * YUV_420_888, and any other count returns null.
 */
@OptIn(ExperimentalGetImage::class)
fun ImageProxy.toBitmap(renderScript: RenderScript): Bitmap? {
    when (planes.size) {
        1    -> {
            val buffer = planes[0].buffer
            buffer.rewind()
            val bytes = ByteArray(buffer.capacity())
            buffer.get(bytes)

            val orientation =
                ExifInterface(ByteArrayInputStream(bytes)).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            // The EXIF codes 3, 6 and 8 mean rotations of 180, 90 and 270 degrees. Mirrored or
            // unknown codes, and a missing tag read as 0, give no rotation.
            val rotationDegrees = when (orientation) {
                3    -> 180f
                6    -> 90f
                8    -> 270f
                else -> 0f
            }

            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply {
                postRotate(rotationDegrees)
            }, true)
        }
        3    -> {
            val image: Image = image ?: return null
            val imageWidth = image.cropRect.width()
            val imageHeight = image.cropRect.height()
            val rowStride = image.planes[0].rowStride
            val buffer = ByteArray(rowStride)
            // Sized for 12 bits per pixel. For a 640x480 crop that is 460800 bytes: 307200 for
            // luma, then 153600 for interleaved chroma.
            val data = ByteBuffer.allocateDirect(imageWidth * imageHeight * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8)
            var offset = 0
            var pixelStride = 0
            // Packs the planes as NV21. Luma goes first, one byte per pixel. After the luma block,
            // V (plane 2, offset w*h) and U (plane 1, offset w*h+1) are each written with stride
            // 2, so they interleave as VUVU.
            for (i in 0 until 3) {
                when (i) {
                    0    -> {
                        offset = 0
                        pixelStride = 1
                    }
                    1    -> {
                        offset = imageWidth * imageHeight + 1
                        pixelStride = 2
                    }
                    2    -> {
                        offset = imageWidth * imageHeight
                        pixelStride = 2
                    }
                }
                val buffer2 = image.planes[i].buffer
                val rowStride2 = image.planes[i].rowStride
                val pixelStride2 = image.planes[i].pixelStride
                val width = if (i == 0) imageWidth else imageWidth / 2
                val height = if (i == 0) imageHeight else imageHeight / 2
                // Starts at the crop's top-left corner. Chroma planes are subsampled by two, so
                // for them the crop top and left are halved by the shift before the row and pixel
                // strides scale them.
                buffer2.position(rowStride2 * (image.cropRect.top shr if (i == 0) 0 else 1) + pixelStride2 * (image.cropRect.left shr if (i == 0) 0 else 1))
                for (row in 0 until height) {
                    val length: Int
                    if (pixelStride2 == 1 && pixelStride == 1) {
                        length = width
                        buffer2.get(data.array(), offset, length)
                        offset += length
                    } else {
                        // Reads only up to the last sample the row needs: 320 chroma samples at
                        // pixel stride 2 take 639 bytes. A row buffer the size of the luma row
                        // stride therefore suffices, and the last row never reads past the plane's
                        // end.
                        length = (width - 1) * pixelStride2 + 1
                        buffer2.get(buffer, 0, length)
                        for (col in 0 until width) {
                            data.array()[offset] = buffer[col * pixelStride2]
                            offset += pixelStride
                        }
                    }
                    // Skips the padding up to the next row. This step is left out after the last
                    // row, because the plane may end right after its last sample.
                    if (row < height - 1) {
                        buffer2.position(buffer2.position() + rowStride2 - length)
                    }
                }
            }
            val array = data.array()
            val out = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
            val outAllocation = Allocation.createFromBitmap(renderScript, out)
            val inAllocation = Allocation.createSized(renderScript, Element.U8(renderScript), array.size)
            inAllocation.copyFrom(array)
            // The intrinsic reads the byte array as NV21 and writes RGBA into the allocation
            // backed by out; copyTo then brings the pixels back into that bitmap.
            val scriptYuvToRgb = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript))
            scriptYuvToRgb.setInput(inAllocation)
            scriptYuvToRgb.forEach(outAllocation)
            outAllocation.copyTo(out)
            val orientation =
                ExifInterface(ByteArrayInputStream(array)).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            val rotationDegrees = when (orientation) {
                3    -> 180f
                6    -> 90f
                8    -> 270f
                else -> 0f
            }

            // The rotated copy is not used; the converted bitmap is returned as is.
            Bitmap.createBitmap(
                out,
                0,
                0,
                out.width,
                out.height, Matrix().apply {
                    postRotate(rotationDegrees)
                },
                true
            )
            return out
        }
        else -> return null
    }
}

fun Fragment.setFullscreen(animated: Boolean) {
    val activity = activity as? AppCompatActivity ?: return

    // Hide the action bar if possible.
    val actionbar = activity.supportActionBar
    if (actionbar != null) {
        actionbar.setShowHideAnimationEnabled(animated)
        actionbar.hide()
    }

    val window = activity.window
    when {
        // Below API 30 a window flag hides the status bar, and on API 30 the insets controller
        // hides it. Above API 30 neither branch runs, and only the action bar is hidden.
        Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        Build.VERSION.SDK_INT == Build.VERSION_CODES.R     -> {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        }
    }
}

fun FragmentActivity.setSystemBarColors(@ColorInt statusBarColor: Int, @ColorInt navigationBarColor: Int) {
    with(window) {
        // The translucent flag must be cleared and the system-bar-backgrounds flag set for the
        // window to paint the two given colours.
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        this.statusBarColor = statusBarColor
        this.navigationBarColor = navigationBarColor
    }
}

fun DDYActionbar.setCloseButton(onCloseClick: () -> Unit) {
    val endAction = DDYActionBarAction(FontIcon("times-regular")) {
        onCloseClick()
    }

    setEndAction1(endAction, null)
}

/**
 * Returns null for a null activity or one that is not an AppCompatActivity. The custom view shows
 * only with setDisplayShowCustomEnabled. The bar and status bar are shown again, which undoes
 * setFullscreen. Without a support action bar, the new view is still returned but is attached
 * nowhere.
 */
@SuppressLint("RestrictedApi")
fun attachActionbar(activity: Activity?, animated: Boolean): DDYActionbar? {
    val activity = activity as? AppCompatActivity ?: return null
    val actionbar = DDYActionbar(activity)
    val supportActionBar = activity.supportActionBar

    supportActionBar?.apply {
        setShowHideAnimationEnabled(animated)
        setCustomView(actionbar)
        setDisplayShowCustomEnabled(true)

        // An elevation of 0 disables the shadow of the actionbar.
        elevation = 0f
    }

    supportActionBar?.show()
    val window = activity.window
    when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        Build.VERSION.SDK_INT == Build.VERSION_CODES.R     -> {
            window.insetsController?.show(WindowInsets.Type.statusBars())
        }
    }

    return actionbar
}

/**
 * True only for a non-null sequence with a non-whitespace character; null and blank input both
 * give false.
 */
internal val CharSequence?.isNotBlank: Boolean
    get() = this?.isBlank()?.not() ?: false

internal fun Fragment.hideKeyboard() {
    // requireContext throws when the fragment is detached. The root view's window token picks the
    // window whose keyboard is hidden.
    val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val view: View? = this.view
    val token: IBinder? = view?.rootView?.windowToken
    inputMethodManager.hideSoftInputFromWindow(token, 0)
}

fun Context.getCommonLocale(): Locale {
    // A missing string makes getString throw, and an ill-formed language makes the builder throw.
    // Either way the result is null, and checkNotNull then throws IllegalStateException.
    val locale = try {
        val locale = getString(R.string.common_locale)
        Locale.Builder().setLanguage(locale).build()
    } catch (e: Exception) {
        null
    }

    checkNotNull(locale) { "Locale not found and fallback to English not possible." }

    return locale
}

fun Context.createBoldSpannable(@StringRes stringId: Int, vararg boldText: String): SpannableString {
    val spannableString = SpannableString(getString(stringId, *boldText))
    val placeHolderLength = 4 // length of "%1$s", "%2$s", etc.
    boldText.forEachIndexed { index, text ->
        with(spannableString) {
            val placeHolder = "%${index + 1}"
            val startIndexString = getString(stringId).indexOf(placeHolder)
            // The span starts at the placeholder's index in the raw template, minus four for each
            // earlier placeholder, plus the lengths of the earlier bold values. Example: for "Hi
            // %1$s and %2$s" with Ann and Bob, %2 sits at 12, and 12 − 4 + 3 = 11, where Bob
            // starts in "Hi Ann and Bob". This holds only when the placeholders appear in numeric
            // order and each is four characters.
            val startIndex = startIndexString - index * placeHolderLength + boldText.take(index).sumOf { it.length }
            setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    return spannableString
}

fun Fragment.openUrl(url: String) {
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).also {
        // The new-task flag is needed because the activity starts from the application context. A
        // detached fragment starts nothing.
        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val applicationContext = context?.applicationContext ?: return
        applicationContext.startActivity(
             it,
            ActivityOptions.makeCustomAnimation(
                applicationContext,
                WorkflowTransition.SlideFromRightTransition.enterAnim,
                WorkflowTransition.SlideFromRightTransition.exitAnim
            ).toBundle()
        )
    }
}
