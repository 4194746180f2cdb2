package com.selvemex.idk.workflow.remotelogin.checksmartcardlevel

/**
 * Which alert the check smart card level screen shows: Insufficient when a scoped request has no
 * card of the same user, Sufficient when no card of an allowed type is stored at all.
 */
internal sealed class SmartCardLevelResult {
    object Insufficient : SmartCardLevelResult()
    object Sufficient : SmartCardLevelResult()
}
