package readid.capture

import androidx.annotation.IntDef

/**
 * How far a field read from the MRZ can be trusted: 1 when its check digit matches, 3 when it does
 * not (the levels the result pages give a field), 2 in between. A higher level is worse, so the
 * level of a section is the highest of its fields' levels.
 */
@IntDef(Correctness.HIGH, Correctness.AVERAGE, Correctness.LOW)
@Retention(AnnotationRetention.SOURCE)
annotation class Correctness {
    companion object {
        const val HIGH = 1
        const val AVERAGE = 2
        const val LOW = 3
    }
}
