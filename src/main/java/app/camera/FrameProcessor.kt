/*
 * Sets up the GPU state for processing frames at processWidth by processHeight. One
 * ProcessingScript is created and passed to every helper, so all of them share the same script
 * globals. Property initializers run in declaration order before the init block, so the helpers
 * are built first. FrameScaler's init therefore sets global 34 before this class binds its own
 * globals, buffers, sampler and histogram.
 */
package app.camera

import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.Sampler
import android.renderscript.Type
import app.data.ScriptBinder

class FrameProcessor(
    renderScript: RenderScript,
    private val width: Int,
    private val height: Int,
    outputWidth: Int,
    outputHeight: Int,
    private val processWidth: Int,
    processHeight: Int,
    private val rotation: Int
) {
    private val script = ProcessingScript(renderScript)

    private val inputAllocation = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U8(renderScript), processWidth, processHeight),
        Allocation.USAGE_SCRIPT
    )
    /**
     * Holds one byte per processed pixel, matching inputAllocation, so a whole frame moves between
     * them in one copy.
     */
    private val inputBytes = ByteArray(processWidth * processHeight)
    private val histogramAllocation =
        Allocation.createTyped(renderScript, Type.createX(renderScript, Element.U32(renderScript), processHeight))
    private val rowAllocation = Allocation.createTyped(
        renderScript,
        Type.Builder(renderScript, Element.U8(renderScript)).setX(1).setY(processHeight).create(),
        Allocation.USAGE_SCRIPT
    )
    private val lookupAllocation = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.U32(renderScript), 256))
    private val counts = IntArray(256)
    /**
     * 256 columns by processHeight rows, the same count as the histogram array: at height 480 that
     * is 122880 values.
     */
    private val indexAllocation = Allocation.createTyped(renderScript, Type.createXY(renderScript, Element.U32(renderScript), 256, processHeight))

    private val histogram = IntArray(processHeight * 256)
    /**
     * Each rect buffer holds four 2D float points.
     */
    private val rectInput = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.F32_2(renderScript), 4))
    private val rectOutput = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.F32_2(renderScript), 4))
    private val rectScratch = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.F32_2(renderScript), 4))
    private val rectTemp = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.F32_2(renderScript), 4))
    private val singleValue = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.U32(renderScript), 1))

    private val scaler = FrameScaler(renderScript, script, width, height, outputWidth, outputHeight, processWidth, processHeight, rotation)
    private val boxFinderScript = RenderScriptBuffers2(renderScript, script)
    private val rowSumScript = RenderScriptPipeline(renderScript, script, processWidth, processHeight)
    /**
     * Passed outputWidth and a third of it by integer division: 1000 gives 333.
     */
    private val trackerScript = MrzZoneProcessor(renderScript, script, outputWidth, outputWidth / 3, boxFinderScript)
    /**
     * Built with useFirstPass false, so both of its methods run the plain kernel variants.
     */
    private val componentFinder = ComponentFinder(renderScript, script, processWidth, processHeight, false)
    private val histogramScript = RenderScriptBuffers(renderScript, script, processWidth, processHeight)
    private val lookupScript = ScriptBinder(script)

    init {
        // Script globals 78, 79: process size; 12, 13, 14: input, lookup and index allocations
        synchronized(script) {
            script.setVar(78, processWidth)
        }
        synchronized(script) {
            script.setVar(79, processHeight)
        }
        synchronized(script) {
            script.setVar(12, inputAllocation)
        }
        script.bindAllocation(lookupAllocation, 13)
        synchronized(script) {
            script.setVar(14, indexAllocation)
        }

        script.bindRectInput(rectInput)
        script.bindRectOutput(rectOutput)
        script.bindRectScratch(rectScratch)
        script.bindRectTemp(rectTemp)
        // CLAMP_LINEAR filters linearly and clamps coordinates at the image edges.
        script.setSampler(Sampler.CLAMP_LINEAR(renderScript))
        script.bindSingleValue(singleValue)
        script.bindHistogram(histogramAllocation)
    }
}
