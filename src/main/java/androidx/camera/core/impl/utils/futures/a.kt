/*
 * Acts as one adapter object that implements several unrelated callback interfaces, each
 * forwarding to the wrapped object c after casting it to the type that callback needs. Only apply
 * reads b: it either groups cursor rows into a map that the caller supplies, or sends a
 * gzip-compressed JSON POST and turns the reply into a ResponseResult. Every other callback
 * ignores b. If an instance built for one callback is invoked through another, the cast of c
 * throws ClassCastException.
 */
package androidx.camera.core.impl.utils.futures

import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import tasks.AnalyticsLogger
import tasks.Task
import app.common.SuccessCallback
import com.selvemex.idk.workflow.smartcard.intro.SmartCardCreationIntroViewModel
import com.google.firebase.encoders.EncodingException
import com.pelmelin.core.events.VIZCameraPermissionDeclined
import com.pelmelin.core.events.VIZCameraPermissionGranted
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.nfc.utils.NFCInfoProvider
import app.documentselection.VizScanFragment
import backend.CorrectnessColorMap
import parsing.FrameGate
import app.data.CursorHelper
import persistence.LocalStore
import runtime.CompressedElementUnion
import logging.Logging
import concurrent.FutureResult
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.HashSet
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import nl.galtatia.nfclocation.DeviceNFCLocation

// Shared callback; each interface method works on the wrapped object [c], and apply() also depends on [b].
public class a(@JvmField val c: Any, @JvmField val b: Int) : CallbackToFutureAdapter.Resolver<Any?>, InputConnectionCompat.OnCommitContentListener, AnalyticsLogger, CompressedElementUnion.Block, CursorHelper.SqlMapper, ActivityResultCallback<Any?>, ChipUtils.ResultCallback, SuccessCallback {
    /**
     * Passes the finished task, together with the wrapped view model, to the view model's static
     * completion handler.
     */
    override fun onComplete(task: Task<*>) {
        SmartCardCreationIntroViewModel.onFirebaseTokenComplete((c as SmartCardCreationIntroViewModel), task)
    }

    // Mode 3 posts a request and reads the response; any other mode collects cursor rows into a map.
    override fun apply(input: Any?): Any? {
        if (b != 3) {
            // The map passed in as c is filled in place, so the caller reads the result from it,
            // and apply returns null in this mode.
            val map = c as MutableMap<Long, MutableSet<CursorHelper.Entry>?>
            val cursor = input as Cursor

            // Column 0 is the grouping key, and columns 1 and 2 form each entry. For example, rows
            // (7,x,y) and (7,z,w) give map[7] a set of two entries. The cursor is read onward from
            // its current position and is not closed here.
            while (cursor.moveToNext()) {
                val l = cursor.getLong(0)
                var set: MutableSet<CursorHelper.Entry>? = map[l]
                // A set is created the first time a key appears. Being a HashSet, it keeps one
                // copy of entries that compare equal.
                if (set == null) {
                    set = HashSet()
                    map.put(l, set)
                }
                set.add(CursorHelper.Entry(cursor.getString(1), cursor.getString(2)))
            }
            return null
        } else {
            val backend: CorrectnessColorMap = c as CorrectnessColorMap
            val request: CorrectnessColorMap.Request = input as CorrectnessColorMap.Request

            if (Log.isLoggable(Logging.getTag("CctTransportBackend"), 4)) {
                String.format("Making request to: %s", request.url)
            }
            // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
            // backend. Redirects are not followed automatically, so a 301, 302 or 307 can be
            // handed back with its Location.
            val httpURLConnection = request.url.openConnection() as HttpURLConnection
            httpURLConnection.setConnectTimeout(30000)
            httpURLConnection.setReadTimeout(backend.readTimeout)
            httpURLConnection.setDoOutput(true)
            httpURLConnection.setInstanceFollowRedirects(false)
            httpURLConnection.setRequestMethod("POST")
            httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", *arrayOf<Any?>("3.1.8")))
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
            httpURLConnection.setRequestProperty("Content-Type", "application/json")
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
            // The API key header is sent only when the request carries a key.
            val apiKey = request.apiKey
            apiKey?.let {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", it)
            }
            try {
                // The payload is gzip-compressed while it is encoded, which matches the declared
                // Content-Encoding. Closing the gzip stream inside the output stream writes the
                // gzip trailer before the body is finished.
                httpURLConnection.outputStream.use { outputStream ->
                    GZIPOutputStream(outputStream).use { gZIPOutputStream ->
                        backend.executor.encode(request.payload, BufferedWriter(OutputStreamWriter(gZIPOutputStream)))
                    }
                }
            } catch (e2: ConnectException) {
                // Connection and unknown-host failures while sending return status 500 with no
                // redirect and a value of 0, instead of throwing.
                Log.isLoggable(Logging.getTag("CctTransportBackend"), 6)
                return CorrectnessColorMap.ResponseResult(500, null, 0)
            } catch (e3: UnknownHostException) {
                Log.isLoggable(Logging.getTag("CctTransportBackend"), 6)
                return CorrectnessColorMap.ResponseResult(500, null, 0)
            } catch (e4: EncodingException) {
                // Encoding failures and any other IOException while writing return 400. The two
                // earlier catches must stay before the IOException one, because ConnectException
                // and UnknownHostException are its subclasses.
                Log.isLoggable(Logging.getTag("CctTransportBackend"), 6)
                return CorrectnessColorMap.ResponseResult(400, null, 0)
            } catch (e5: IOException) {
                Log.isLoggable(Logging.getTag("CctTransportBackend"), 6)
                return CorrectnessColorMap.ResponseResult(400, null, 0)
            }

            // Reading the response code completes the exchange. Any IOException from here on is
            // not caught and leaves apply.
            val responseCode = httpURLConnection.responseCode
            if (Log.isLoggable(Logging.getTag("CctTransportBackend"), 4)) {
                String.format("Status Code: %d", responseCode)
            }
            Logging.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"))
            Logging.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"))
            // A 301, 302 or 307 returns that code along with the Location header turned into a
            // URL, so the caller can retry there.
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                val headerField = httpURLConnection.getHeaderField("Location")
                return CorrectnessColorMap.ResponseResult(responseCode, URL(headerField), 0)
            } else if (responseCode != 200) {
                return CorrectnessColorMap.ResponseResult(responseCode, null, 0)
            } else {
                return httpURLConnection.inputStream.use { inputStream ->
                    val inputStream2 = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(inputStream)
                    } else {
                        inputStream
                    }
                    // FrameGate parses the decoded body, and its value becomes the third field of
                    // the 200 result.
                    inputStream2.use { stream ->
                        CorrectnessColorMap.ResponseResult(responseCode, null,
                                FrameGate.read(BufferedReader(InputStreamReader(stream))).value)
                    }
                }
            }
        }
    }

    public override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // Hands the wrapped FutureResult and the completer to Futures.a. Whatever that returns is
        // the value attachCompleter gives back.
        return Futures.a(c as FutureResult<*>, completer)
    }

    override fun execute(): Any? {
        // Runs the LocalStore computation and returns its result unchanged.
        return (c as LocalStore).compute()
    }

    override fun onActivityResult(isGranted: Any?) {
        val fragment = c as VizScanFragment
        // The permission result arrives as a Boolean. A grant logs, tracks the granted event and
        // starts the camera, while a denial tracks the decline and leaves the follow-up to the
        // fragment.
        if (isGranted as Boolean) {
            LogUtils.i("viz_scan", "Camera permission granted")
            fragment.trackEvent(VIZCameraPermissionGranted())
            fragment.cameraController().startCamera()
        } else {
            LogUtils.w("viz_scan", "Camera permission denied")
            fragment.trackEvent(VIZCameraPermissionDeclined())
            fragment.onCameraPermissionDenied()
        }
    }

    override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        // Delegates to InputConnectionCompat.a with the wrapped view and returns its answer as the
        // listener's result.
        return InputConnectionCompat.a(this.c as View, inputContentInfoCompat, flags, opts)
    }

    override fun onResult(result: NFCChipSupport?) {
        // Forwards the chip-support result, which may be null, to the wrapped callback through the
        // provider.
        NFCInfoProvider.deliverNFCChipSupport(c as NFCInfoProvider.ResultCallback, result)
    }

    public override fun onSuccess(result: Any?) {
        val successHandler = c as SuccessCallback
        // A null index is passed on as null. Any other index is turned into a location first, so
        // index 2 becomes locationAtIndex(2).
        val index = result as Int?
        successHandler.onSuccess(
                if (index == null) null else DeviceNFCLocation.locationAtIndex(index))
    }
}
