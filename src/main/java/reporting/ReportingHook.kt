package reporting

import assetpacks.DefaultHolder

/**
 * Makes the asset packs' default holder (SdkHelpers implements it).
 */
interface ReportingHook {
    fun createDefaultHolder(): DefaultHolder
}
