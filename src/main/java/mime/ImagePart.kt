/*
 * Decodes an image MIME part into an Android Bitmap, picking the decoder by Content-Type with
 * parameters stripped. JPEG 2000 types go to JJ2000Decoder, image/x-wsq goes to WsqDecoder, and
 * every other type goes to BitmapFactory. Any exception in the first two paths leaves bitmap null
 * instead of propagating.
 */
package mime

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import imaging.WsqDecoder
import org.jmrtd.jj2000.JJ2000Decoder
import java.io.DataInput
import java.io.DataInputStream
import java.io.InputStream

class ImagePart(headers: Map<String, List<String>>, stream: InputStream) : MimePart(headers) {
    val bitmap: Bitmap?

    init {
        val contentType = getContentType(headers, false)
        bitmap = if ("image/jp2" == contentType || "image/jpeg2000" == contentType) {
            try {
                val img = JJ2000Decoder.decode(stream)
                val argb = img.pixels
                Bitmap.createBitmap(argb, 0, img.width, img.width, img.height, Bitmap.Config.ARGB_8888)
            } catch (e: Exception) {
                null
            }
        } else if ("image/x-wsq" == contentType) {
            try {
                // WsqDecoder reads through DataInput, so a plain stream is wrapped in
                // DataInputStream first.
                val wsqDecoded = if (stream is DataInput) WsqDecoder.decode(stream as DataInput) else WsqDecoder.decode(DataInputStream(stream))
                val data = wsqDecoded.data
                val argb = IntArray(data.size)
                for (i in data.indices) {
                    // Each 8-bit grey sample is masked to 0..255 and copied into red, green and
                    // blue under full alpha, e.g. byte -1 becomes 255 and the pixel 0xFFFFFFFF.
                    val sample = 0xFF and data[i].toInt()
                    argb[i] = 0xFF000000.toInt() or (sample shl 16) or (sample shl 8) or sample
                }
                Bitmap.createBitmap(argb, 0, wsqDecoded.width, wsqDecoded.width, wsqDecoded.height, Bitmap.Config.ARGB_8888)
            } catch (e: Exception) {
                null
            }
        } else {
            BitmapFactory.decodeStream(stream)
        }
    }
}
