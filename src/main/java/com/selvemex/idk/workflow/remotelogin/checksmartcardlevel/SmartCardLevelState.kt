package com.selvemex.idk.workflow.remotelogin.checksmartcardlevel

/**
 * What the check smart card level screen sends to SmartCardLevelSolution: Checking goes back a
 * step, Unchecked finishes the check.
 */
internal sealed class SmartCardLevelState {
    object Checking : SmartCardLevelState()
    object Unchecked : SmartCardLevelState()
}
