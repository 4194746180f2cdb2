package com.selvemex.idk.internal

/**
 * What the app-scheme screen found for its link: an installed app that opens it
 * ([AppInstalledState]) or none ([AppNotInstalledState]).
 */
sealed class AppStatusBase

/** No installed app opens the link, so the screen points to the store. */
object AppNotInstalledState : AppStatusBase() {
    override fun toString(): String = "DDYAppNotInstalled"
}
