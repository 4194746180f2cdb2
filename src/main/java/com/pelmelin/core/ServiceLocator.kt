/*
 * Keeps the application context and builds each repository lazily from it. Repositories that
 * depend on others get them from this same object, so the logging and session repositories share
 * the one ReadIDDataRepository, and the session repository uses the one NFCInfoRepository. The two
 * repositories built without a context work before init; the others throw until init has run.
 */
package com.pelmelin.core

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.ResourcesRepository
import com.pelmelin.core.repositories.SessionRepository

/**
 * Holds the one instance of each repository the screens and view models use. init (from
 * ReadIDUI) gives it the application context; each repository is made on first use.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@SuppressLint("StaticFieldLeak")
object ServiceLocator {

    private var context: Context? = null

    val applicationContext: Context
        get() = context ?: throw IllegalStateException("ServiceLocator is not initialised, start the flow with ReadIDUI.createIntent")

    fun init(context: Context) {
        // Only the first init counts; later calls, such as one from each createIntent, keep the
        // first context.
        if (this.context == null) {
            // applicationContext can be null on a context that is not yet attached, so the given
            // context is kept instead.
            this.context = context.applicationContext ?: context
        }
    }

    val readIDDataRepository: ReadIDDataRepository by lazy { ReadIDDataRepository() }

    val fragmentClassRepository: FragmentClassRepository by lazy { FragmentClassRepository() }

    /**
     * If init has not run, the exception from applicationContext escapes this lazy block and
     * nothing is stored, so the next access tries again.
     */
    val instructionsRepository: InstructionsRepository by lazy { InstructionsRepository(applicationContext) }

    val nfcInfoRepository: NFCInfoRepository by lazy { NFCInfoRepository(applicationContext) }

    val resourcesRepository: ResourcesRepository by lazy { ResourcesRepository(applicationContext) }

    val loggingRepository: LoggingRepository by lazy { LoggingRepository(applicationContext, readIDDataRepository) }

    val sessionRepository: SessionRepository by lazy {
        SessionRepository(applicationContext, nfcInfoRepository, readIDDataRepository)
    }

    /**
     * Gives the same lazily made instance as the nfcInfoRepository property.
     */
    fun getNFCInfoRepository(): NFCInfoRepository = nfcInfoRepository
}
