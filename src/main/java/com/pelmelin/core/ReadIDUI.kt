package com.pelmelin.core

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.pelmelin.core.activities.InheritOrientationsReadIDActivity
import com.pelmelin.core.activities.LandscapeOnlyReadIDActivity
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure

/**
 * Entry point of the reader: starts a flow, hands back its results or the reason it failed.
 *
 * Usage: `startActivityForResult(ReadIDUI.createIntent(context, flow), requestCode)`; in
 * onActivityResult, RESULT_OK gives the results through [getResult], any other code gives
 * [getFailure]. [clearAllData] drops both once the caller has them.
 */
@Keep
object ReadIDUI {

    /**
     * Keeps the flow and makes the Intent of the Activity that runs it, picked by the flow's
     * screen orientation.
     */
    @JvmStatic
    fun createIntent(context: Context, flow: Flow): Intent {
        ServiceLocator.init(context.applicationContext)
        ReadIDData.setFlow(flow)
        ReadIDData.readIDSession = null
        ReadIDData.resetData(true, true)
        val activityClass = when (flow.screenOrientation) {
            ScreenOrientation.PORTRAIT_ONLY -> PortraitOnlyReadIDActivity::class.java
            ScreenOrientation.LANDSCAPE_ONLY -> LandscapeOnlyReadIDActivity::class.java
            ScreenOrientation.INHERIT, ScreenOrientation.ALLOW_ALL -> InheritOrientationsReadIDActivity::class.java
        }
        return Intent(context, activityClass)
    }

    /**
     * Prepares what the screens need before the first one is shown (the repositories of the
     * flow), so a screen opened after a process restart finds them.
     */
    @JvmStatic
    fun initEngine(context: Context?) {
        if (context != null) {
            ServiceLocator.init(context.applicationContext)
        }
    }

    /**
     * @param data the Intent handed to onActivityResult (the results themselves stay in this
     * process)
     * @return the result of the given type, or null when the flow gave none
     */
    @JvmStatic
    fun <T : BaseResult> getResult(type: Class<T>, data: Intent?): T? = ReadIDData.getResult(type)

    @JvmStatic
    fun <T : BaseResult> getResult(type: Class<T>): T? = ReadIDData.getResult(type)

    /**
     * Why the last flow ended without its result, or null.
     */
    @JvmStatic
    fun getFailure(): Failure? = ReadIDData.failure

    /**
     * Drops the results, the failure and the session of the last flow.
     */
    @JvmStatic
    fun clearAllData() {
        ReadIDData.readIDSession = null
        ReadIDData.resetData(true, true)
    }
}
