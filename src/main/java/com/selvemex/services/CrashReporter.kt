package com.selvemex.services

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The crash reports Crashlytics keeps from an earlier run, sent or deleted on the user's choice.
 */
class CrashReporter(private val crashlytics: FirebaseCrashlytics) {

    fun hasCrashedPreviously(): Boolean = crashlytics.didCrashOnPreviousExecution()

    fun sendUnsentReports2() = crashlytics.sendUnsentReports()

    fun deleteUnsentReports2() = crashlytics.deleteUnsentReports()
}
