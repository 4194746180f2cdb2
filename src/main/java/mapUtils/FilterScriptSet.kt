package mapUtils

import nl.galtatia.mrtd.model.DGsEnum

/**
 * Data group filter sets of the client configuration.
 */
object FilterScriptSet {
    /**
     * No filter: every data group is read.
     */
    @JvmField
    val DEFAULT: Set<DGsEnum> = emptySet()
}
