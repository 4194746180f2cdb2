package assetpacks

/**
 * The asset packs' default holder, as ReportingHook.createDefaultHolder makes it.
 */
class DefaultHolder
