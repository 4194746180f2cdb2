package app.codec

import com.selvemex.R

/**
 * The attribute array (styleable) that the MRZ scanner view reads by index.
 */
object ScanUtils {
    /**
     * In index order: allowed sizes, box colour, default correctness criterion, diligence, letter
     * colour, overall box colour, rotation, scale mode, show boxes, show letters, show overall box,
     * touch to focus, front camera.
     */
    @JvmStatic
    val scannerAttrs: IntArray get() = R.styleable.MRZOCRView
}
