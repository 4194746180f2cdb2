package ranking

import readid.capture.Correctness

/**
 * The rank of a correctness level when levels are combined: the less a level can be trusted, the
 * higher it ranks, so the combined level is the worst one.
 */
object Ranking {
    fun rankOf(@Correctness correctness: Int): Int = correctness
}
