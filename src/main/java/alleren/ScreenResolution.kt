package alleren

/**
 * Shows the blocking update screen.
 */
interface ScreenResolution {
    fun show()

    fun isShown(): Boolean
}
