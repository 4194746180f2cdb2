package textstyle

/**
 * Where a pattern matched in a text: from [start] (inclusive) to [end] (exclusive).
 */
data class MatchRange(val start: Int, val end: Int)
