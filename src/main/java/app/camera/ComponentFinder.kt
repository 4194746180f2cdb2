/*
 * Drives labeling and box-finding kernels of a ProcessingScript that other helpers also use, over
 * width-by-height buffers of unsigned 16-bit values. runLabeling binds the buffers as script
 * globals, runs the labeling kernels and reports whether a one-byte count came back nonzero.
 * findBoxes then works from labelInput, the buffer runLabeling bound as global 20, and fills a
 * RenderScriptBuffers2 with bounds only when its counting kernel reports a positive value.
 * useFirstPass picks between two kernel variants in both methods, and destroy frees every
 * allocation made here.
 */
package app.camera

import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.Type

class ComponentFinder(
    private val renderScript: RenderScript,
    private val script: ProcessingScript,
    private val width: Int,
    private val height: Int,
    private val useFirstPass: Boolean
) {
    /**
     * Each full-frame buffer is zero-filled once at creation, because a new Kotlin ShortArray is
     * all zeros; at 640 by 480 that is 307200 shorts.
     */
    private val labelInput = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U16(renderScript), width, height),
        Allocation.USAGE_SCRIPT
    ).apply {
        copyFrom(ShortArray(width * height))
    }
    private val labelOutput = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U16(renderScript), width, height),
        Allocation.USAGE_SCRIPT
    ).apply {
        copyFrom(ShortArray(width * height))
    }
    private val rowLabels = Allocation.createTyped(
        renderScript,
        Type.createX(
            renderScript,
            Element.U16(renderScript),
            height
        ),
        Allocation.USAGE_SCRIPT
    ).apply {
        copyFrom(ShortArray(height))
    }
    /**
     * Fixed at 8000 entries whatever the frame size.
     */
    private val boxes = Allocation.createTyped(
        renderScript,
        Type.createX(
            renderScript,
            Element.U16(renderScript),
            8000
        ),
        Allocation.USAGE_SCRIPT
    ).apply {
        copyFrom(ShortArray(8000))
    }
    private val labelScratch = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U16(renderScript), width, height),
        Allocation.USAGE_SCRIPT
    ).apply {
        copyFrom(ShortArray(width * height))
    }
    private val labelTemp = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U16(renderScript), width, height),
        Allocation.USAGE_SCRIPT
    ).apply {
        copyFrom(ShortArray(width * height))
    }
    /**
     * countAllocation is one unsigned byte read by runLabeling; flagAllocation is one 32-bit int
     * read by findBoxes.
     */
    private val countAllocation = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.U8(renderScript), 1), Allocation.USAGE_SCRIPT)
    private val flagAllocation = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.I32(renderScript), 1), Allocation.USAGE_SCRIPT)

    /**
     * finish blocks until the queued kernels complete, so the byte copied afterwards belongs to
     * this run; buffers are not cleared between calls.
     */
    fun runLabeling(): Boolean {
        // Script globals 18..21: row labels, label output, label input, label scratch
        synchronized(script) {
            script.setVar(18, rowLabels)
        }
        synchronized(script) {
            script.setVar(19, labelOutput)
        }
        synchronized(script) {
            script.setVar(20, labelInput)
        }
        synchronized(script) {
            script.setVar(21, labelScratch)
        }
        script.bindBoxes(boxes)
        script.bindCount(countAllocation)
        script.bindFlag(flagAllocation)
        script.invokeBeginLabeling()
        script.setLabelWidth(width)
        script.setLabelHeight(height)
        script.forEachBoxes(boxes)
        if (useFirstPass) {
            script.forEachRowLabelsFirstPass(rowLabels)
        } else {
            script.forEachRowLabels(rowLabels)
        }
        script.invokeEndLabeling()
        renderScript.finish()

        // The byte is read as signed, which does not change the test: 0x80 becomes -128 and still
        // yields true.
        val out = ByteArray(1)
        countAllocation.copyTo(out)
        return out[0].toInt() != 0
    }

    /**
     * Returns the int from flagAllocation in both branches; zero or a negative value skips the box
     * pass and leaves findBoxesScript untouched.
     */
    fun findBoxes(findBoxesScript: RenderScriptBuffers2): Int {
        script.forEachLabels(labelInput, labelTemp)
        script.invokeCountLabels()
        renderScript.finish()

        val out = IntArray(1)
        flagAllocation.copyTo(out)

        return if (out[0] > 0) {
            val typeX = labelTemp.type.x
            val typeY = labelTemp.type.y

            val bounds = findBoxesScript.quadBufferB
            // Seeds 8000 groups of four ints with (width-1, 0, height-1, 0); at 640 by 480 each
            // group is (639, 0, 479, 0).
            for (i in 0 until 8000 * 4 step 4) {
                bounds[i] = typeX - 1
                bounds[i + 1] = 0
                bounds[i + 2] = typeY - 1
                bounds[i + 3] = 0
            }

            findBoxesScript.quadAllocation.copyFrom(bounds)
            // pairBufferB is uploaded as it stands, without being reset here.
            findBoxesScript.pairAllocation.copyFrom(findBoxesScript.pairBufferB)
            if (useFirstPass) {
                findBoxesScript.binder.forEachFindBoxesFirstPass(labelTemp)
            } else {
                findBoxesScript.binder.forEachFindBoxes(labelTemp)
            }
            findBoxesScript.renderScript.finish()

            out[0]
        } else {
            out[0]
        }
    }

    fun destroy() {
        labelInput.destroy()
        labelOutput.destroy()
        rowLabels.destroy()
        boxes.destroy()
        labelTemp.destroy()
        labelScratch.destroy()
        countAllocation.destroy()
        flagAllocation.destroy()
    }
}
