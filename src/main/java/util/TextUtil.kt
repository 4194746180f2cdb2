package util

/**
 * Text helpers of the DDY components.
 */
object TextUtil {
    /**
     * A text icon shows at most [maxLength] characters (for example the two initials of a name).
     */
    fun format(maxLength: Int, text: String): String = text.take(maxLength)
}
