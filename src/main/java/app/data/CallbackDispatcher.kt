/*
 * Holds four untyped slots and a variant code, and reads them differently depending on which
 * interface method is called. As a SQL mapper it runs a raw query and hands the cursor to a reader
 * built from the helper, values and builder. As a success callback it either parses a client
 * configuration and requests challenges, or forwards a raw response to the MRTD read request
 * builder. As a task continuation it starts a config fetch. Each entry point casts the slots to
 * the types it expects, so mismatched slots throw ClassCastException.
 */
package app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.camera.core.x0_2
import app.common.ErrorCallback
import app.common.SuccessCallback
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import connector.CompletionHandler
import mime.JsonResponse
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import org.jmrtd.AccessKeySpec
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics as QueryResult
import documentdb.RawResponse
import app.clientserver.ClientConfiguration
import app.clientserver.SessionManager
import com.google.android.gms.tasks.Continuation as Callback
import com.google.android.gms.tasks.Task
import java.io.IOException
import java.util.Date

/**
 * The variant is consulted only by onSuccess: 2 selects the configuration path and every other
 * value selects the MRTD path. apply and then ignore it.
 */
class CallbackDispatcher(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val variant: Int
) : CursorHelper.SqlMapper, Callback<Any?, Any?>, SuccessCallback<Any?> {

    override fun apply(database: Any?): QueryResult {
        val helper = first as CursorHelper
        val sql = second as String
        val values = third as Map<*, *>
        val builder = fourth as QueryResult.Builder
        val db = database as SQLiteDatabase
        // No bind arguments are passed, so sql must already be a complete statement. The cast
        // assumes withCursor returns whatever the reader produced.
        return CursorHelper.withCursor(db.rawQuery(sql, emptyArray<String>()), QueryResultReader(helper, values, builder)) as QueryResult
    }

    override fun onSuccess(result: Any?) {
        when (variant) {
            2 -> {
                val manager = first as SessionManager
                val context = second as Context
                val completionHandler = third as CompletionHandler
                val errorHandler = fourth as ErrorCallback
                // A result that is not a JsonResponse is never parsed. It is reported as an
                // IllegalArgumentException through the same error handler.
                if (result is JsonResponse) {
                    try {
                        // A parse failure throws IllegalArgumentException, which the outer catch
                        // handles, so no challenge request is made.
                        val configuration = ClientConfiguration.ConfigParser.parse(result.json)
                        try {
                            // A single challenge is requested only after the configuration has
                            // parsed. The response and the parsed configuration then go to
                            // handleChallengeResponse, and the second enqueue argument is built
                            // from the same manager and error handler.
                            manager.newRequest("getChallenges(number=1)").execute()
                                .enqueue({ challenges -> SessionManager.handleChallengeResponse(manager, configuration, errorHandler, context, completionHandler, challenges) }, x0_2(manager, errorHandler))
                        } catch (e: IOException) {
                            e.message
                            // An IOException from building or executing the request goes to the
                            // same error handler as parse failures.
                            manager.postError(errorHandler, e)
                        }
                    } catch (e: IllegalArgumentException) {
                        manager.postError(errorHandler, e)
                    }
                } else {
                    manager.postError(errorHandler, IllegalArgumentException("Config response is not a valid JSON response!"))
                }
            }
            else -> MRTDReadRequestBuilder.a(first as MRTDReadRequestBuilder.ResultCallback, second as MRTDReadRequestBuilder,
                third as ReadIDSession, fourth as AccessKeySpec, result as RawResponse?)
        }
    }

    /**
     * The task argument is not read; the continuation's result is whatever fetch returns.
     */
    override fun then(task: Task<Any?>): Any? {
        // Firebase Remote Config keeps this continuation (fetch at the given time once the installation
        // id and token tasks are done) private; the handler's public fetch is the way to it.
        return (first as ConfigFetchHandler).fetch()
    }

}
