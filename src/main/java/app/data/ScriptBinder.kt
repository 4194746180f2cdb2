package app.data

import android.renderscript.Allocation
import android.renderscript.FieldPacker
import android.renderscript.Script
import app.camera.HomographyFrame
import app.camera.ProcessingScript

// Binds a frame's homography to the warp script; the library callbacks once merged here come from
// the served libraries themselves.
class ScriptBinder {
    @JvmField
    var target: Any?

    constructor(target: Any?) {
        this.target = target
    }

    constructor(script: ProcessingScript) {
        this.target = script
    }

    // Binds the input, its size and the homography matrix to the script globals, then runs it.
    fun configureScript(input: Allocation, output: Allocation?, frame: HomographyFrame) {
        val script: Script = target as ProcessingScript
        // Each global is set while holding the script's lock, but the lock is released between
        // settings.
        synchronized(script) {
            script.setVar(44, input)
        }
        val widthScript: Script = target as ProcessingScript
        val x = input.type.x
        synchronized(widthScript) {
            widthScript.setVar(45, x)
        }
        val heightScript: Script = target as ProcessingScript
        val y = input.type.y
        synchronized(heightScript) {
            heightScript.setVar(46, y)
        }
        val matrixScript: Script = target as ProcessingScript
        val matrix = frame.homography.toMatrix3f()
        synchronized(matrixScript) {
            // A 3x3 float matrix takes 9 × 4 = 36 bytes.
            val packer = FieldPacker(36)
            packer.addMatrix(matrix)
            matrixScript.setVar(47, packer)
        }
        (target as ProcessingScript).process(output)
    }

}
