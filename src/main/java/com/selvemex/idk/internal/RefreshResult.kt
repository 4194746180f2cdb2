package com.selvemex.idk.internal

/**
 * One refresh of the embedded smart card list: whether any smart card groups are shown.
 */
internal data class RefreshResult(val hasSmartCards: Boolean)
