package camera

/**
 * Written from its caller (the last kind of androidx.camera.core.processing.b_2): a preview with an
 * overlay that is marked active and redrawn; only the members that caller uses.
 */
interface PreviewController {
    val overlay: Overlay

    interface Overlay {
        var active: Boolean

        fun invalidate()
    }
}
