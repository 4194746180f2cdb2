/*
 * Turns a camera frame into two images on demand: a full RGBA image at outputWidth by outputHeight
 * and a single-channel luma image at processWidth by processHeight. Each getter resizes with the
 * bicubic intrinsic. When rotation is not 0, the resize first writes to an intermediate sized for
 * the rotation, and a ProcessingScript kernel then rotates it into the final buffer. Each getter
 * does the work only on its first call and afterwards returns the same allocation.
 */
package app.camera

import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.renderscript.ScriptIntrinsicResize
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type

class FrameScaler(
    renderScript: RenderScript,
    private val script: ProcessingScript,
    private val inputWidth: Int,
    private val inputHeight: Int,
    private val outputWidth: Int,
    private val outputHeight: Int,
    private val processWidth: Int,
    private val processHeight: Int,
    rotation: Int
) {
    /**
     * True when the sizes match up to orientation: 1920x1080 input and 1080x1920 output both have
     * a long side of 1920 and a short side of 1080.
     */
    private val sameSize = inputWidth.coerceAtLeast(inputHeight) == outputWidth.coerceAtLeast(outputHeight)
        && inputWidth.coerceAtMost(inputHeight) == outputWidth.coerceAtMost(outputHeight)
    /**
     * The size of a 4:2:0 frame, full-resolution luma plus half as many chroma bytes: 3110400 at
     * 1920 by 1080.
     */
    private val yuvBuffer = ByteArray(inputWidth * inputHeight * 3 / 2)

    private val yuvInput = Allocation.createTyped(
        renderScript,
        Type.createX(renderScript, Element.U8(renderScript), yuvBuffer.size)
    )
    private val rgbaInput = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.RGBA_8888(renderScript), inputWidth, inputHeight),
        Allocation.USAGE_SCRIPT or Allocation.USAGE_GRAPHICS_TEXTURE
    )
    /**
     * Holds only the luma plane, which getYOutput copies from the front of yuvBuffer.
     */
    private val yuvPlaneInput = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U8(renderScript), inputWidth, inputHeight),
        Allocation.USAGE_SCRIPT or Allocation.USAGE_GRAPHICS_TEXTURE
    )

    /**
     * Null at rotation 0; at 180 the size is unchanged, and at any other rotation the sides swap,
     * so 640 by 480 at 90 becomes 480 by 640.
     */
    private val rgbaScaled = createAllocation(renderScript, Element.RGBA_8888(renderScript), rotation, processWidth, processHeight)
    private val rgbaOutput = createAllocation(renderScript, Element.RGBA_8888(renderScript), rotation, outputWidth, outputHeight)
    private val yuvScaled = createAllocation(renderScript, Element.U8(renderScript), rotation, processWidth, processHeight)
    private val yuvOutput = createAllocation(renderScript, Element.U8(renderScript), rotation, outputWidth, outputHeight)

    private val rgbaTextureScaled = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.RGBA_8888(renderScript), processWidth, processHeight),
        Allocation.USAGE_SCRIPT or Allocation.USAGE_GRAPHICS_TEXTURE
    )
    private val rgbaTextureOutput = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.RGBA_8888(renderScript), outputWidth, outputHeight),
        Allocation.USAGE_SCRIPT or Allocation.USAGE_GRAPHICS_TEXTURE
    )
    private val yScaled = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U8(renderScript), processWidth, processHeight),
        Allocation.USAGE_SCRIPT
    )
    private val yOutput = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U8(renderScript), outputWidth, outputHeight),
        Allocation.USAGE_SCRIPT
    )
    val yTempScaled = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U8(renderScript), processWidth, processHeight),
        Allocation.USAGE_SCRIPT
    )
    /**
     * Blurs single-byte elements with a 3-pixel radius.
     */
    private val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8(renderScript)).apply { setRadius(3f) }
    private val resizeScript = ScriptIntrinsicResize.create(renderScript)
    /**
     * The input is set once here, and every forEach converts yuvInput.
     */
    private val yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript)).apply { setInput(yuvInput) }

    private var ready = false
    /**
     * The first getRgbOutput or getYOutput call sets its flag, and nothing in this class clears
     * it, so each result is computed only once per instance.
     */
    private var largeDone = false
    private var smallDone = false
    private var mirrored = false
    private var flipped = false

    init {
        // Script global 34: rotation in degrees
        synchronized(script) {
            script.setVar(34, rotation)
        }
    }

    /**
     * Points globals 31 to 33 at the source and the given size, then runs the RGBA or the 8-bit
     * rotate kernel into output.
     */
    private fun uploadAndResize(input: Allocation, output: Allocation, width: Int, height: Int, rgba: Boolean) {
        // Script globals 31..33: rotate source, its width and height
        synchronized(script) {
            script.setVar(31, input)
        }
        synchronized(script) {
            script.setVar(32, width)
        }
        synchronized(script) {
            script.setVar(33, height)
        }

        if (rgba) {
            script.forEachRotateRgba(output)
        } else {
            script.forEachRotateU8(output)
        }
    }

    /**
     * Converts yuvInput to RGBA at input size, then resizes. With no rotation the resize writes
     * straight into the texture output; otherwise it writes into rgbaOutput, which is then rotated
     * into the texture output.
     */
    fun getRgbOutput(): Allocation {
        if (largeDone) return rgbaTextureOutput
        largeDone = true

        yuvToRgbScript.forEach(rgbaInput)
        // resizeScript is shared with getYOutput, so its input is set again before each use.
        resizeScript.setInput(rgbaInput)

        // Resize
        if (rgbaOutput == null) {
            resizeScript.forEach_bicubic(rgbaTextureOutput)
        } else {
            resizeScript.forEach_bicubic(rgbaOutput)
            uploadAndResize(rgbaOutput, rgbaTextureOutput, outputWidth, outputHeight, true)
        }

        return rgbaTextureOutput
    }

    fun getYOutput(): Allocation {
        if (smallDone) return yScaled
        smallDone = true

        // Copies the first inputWidth*inputHeight bytes of yuvBuffer, which is the Y plane in a
        // 4:2:0 layout.
        yuvPlaneInput.copy1DRangeFrom(0, inputWidth * inputHeight, yuvBuffer)
        resizeScript.setInput(yuvPlaneInput)

        if (yuvScaled == null) {
            resizeScript.forEach_bicubic(yScaled)
        } else {
            resizeScript.forEach_bicubic(yuvScaled)
            // The rotate kernel is given the process size, and its result lands in yScaled, the
            // buffer returned on every later call.
            uploadAndResize(yuvScaled, yScaled, processWidth, processHeight, false)
        }

        return yScaled
    }

    companion object {
        private fun createAllocation(renderScript: RenderScript, element: Element, rotation: Int, width: Int, height: Int) = when (rotation) {
            0 -> null
            180 -> Allocation.createTyped(renderScript, Type.createXY(renderScript, element, width, height), Allocation.USAGE_SCRIPT)
            else -> Allocation.createTyped(renderScript, Type.createXY(renderScript, element, height, width), Allocation.USAGE_SCRIPT)
        }
    }
}
