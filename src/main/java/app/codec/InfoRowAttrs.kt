/*
 * Gives named access to generated attribute arrays and turns encoded document image bytes into a
 * Bitmap. decodeBitmap picks a decoder by MIME type, builds an ARGB_8888 bitmap from the decoded
 * pixels where it decodes them itself, and turns a null result into an IOException, so callers get
 * either a bitmap or an exception.
 */
package app.codec

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.selvemex.R
import imaging.WsqDecoder
import org.jmrtd.jj2000.JJ2000Decoder
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException

/**
 * The attribute arrays (styleables) that the DDY components read by index.
 */
internal object InfoRowAttrs {
    /**
     * Each property is a getter that reads its R.styleable field on every access; this object
     * stores none of them.
     */
    val loadingButtonAttrs: IntArray get() = R.styleable.LoadingButtonLayout
    val STYLEABLE: IntArray get() = R.styleable.InfoRowView
    val labelAttrs: IntArray get() = R.styleable.DDYRichLabel
    val DDYScrollView: IntArray get() = R.styleable.DDYScrollView
    val DDYDigitalIDCard: IntArray get() = R.styleable.DDYDigitalIDCard
    val listItem: IntArray get() = R.styleable.DDYListItem
    val VALUE_ITEM: IntArray get() = R.styleable.DDYListValueItem
    val expandableListItem: IntArray get() = R.styleable.DDYExpandableListItem
    val LIST_GROUP: IntArray get() = R.styleable.DDYListGroup
    val toggleAttrs: IntArray get() = R.styleable.DDYToggle
    val DDYNumericInputLayout: IntArray get() = R.styleable.DDYNumericInputLayout
    val DDYFontIconTextView: IntArray get() = R.styleable.DDYFontIconTextView
    val DDYTextInputLayout: IntArray get() = R.styleable.DDYTextInputLayout

    /**
     * Decodes a document image (face, signature) by its MIME type: JPEG 2000 through JJ2000, WSQ
     * through the WSQ decoder (grey samples), anything else through BitmapFactory.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun decodeBitmap(imageData: ByteArray, mimeType: String?): Bitmap {
        // The when yields a nullable Bitmap, because BitmapFactory gives null for bytes it cannot
        // decode.
        val bitmap = when (mimeType) {
            "image/jp2", "image/jpeg2000" -> {
                val decoded = JJ2000Decoder.decode(ByteArrayInputStream(imageData))
                // Offset 0 and stride equal to the width mean the pixels are taken row by row with
                // no padding, so the array needs at least width times height entries.
                Bitmap.createBitmap(decoded.pixels, 0, decoded.width, decoded.width, decoded.height, Bitmap.Config.ARGB_8888)
            }
            "image/x-wsq" -> {
                val decoded = WsqDecoder.decode(DataInputStream(ByteArrayInputStream(imageData)))
                // WSQ yields one grey byte per pixel, which is widened here to one ARGB int per
                // pixel.
                val argb = IntArray(decoded.data.size) { i ->
                    val sample = 0xFF and decoded.data[i].toInt()
                    // The mask turns the signed byte into 0 to 255, so byte -1 becomes 255. That
                    // value is copied into red, green and blue under full alpha, so sample 0x80
                    // gives 0xFF808080.
                    0xFF000000.toInt() or (sample shl 16) or (sample shl 8) or sample
                }
                Bitmap.createBitmap(argb, 0, decoded.width, decoded.width, decoded.height, Bitmap.Config.ARGB_8888)
            }
            else -> BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
        }
        // A null mimeType reaches the message as "null".
        return bitmap ?: throw IOException("Could not decode $mimeType image")
    }
}
