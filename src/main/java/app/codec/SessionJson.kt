/*
 * Turns a client-server session object and its nested records into org.json trees, and bundles
 * small static helpers for enums, buffers, coroutine jobs, arrays, reflection and reader text.
 * sessionToJson is the entry point: it builds one object per section of the session and delegates
 * the repeated shapes (features, captures, images, metrics, status counts, API calls) to the
 * smaller *ToJson helpers. All of them pass possibly-null values to JsonUtils, which decides how a
 * null is written. Whether OCR data appears depends on the optional ClientConfiguration passed
 * along the whole call chain. The class itself holds no fields, so both shared instances behave
 * the same, and no call order is required.
 */
package app.codec

import android.util.Log
import androidx.camera.core.ImageProxy
import app.clientserver.ClientConfiguration
import app.clientserver.ClientServerSession
import app.clientserver.NfcSessionExport
import app.connector.ConnectorConfiguration
import app.factory.ObjectFactory
import app.keys.AuthConfig
import app.mapping.ByteMapper
import app.reflect.ClassNameCache
import app.tasks.FailureListener
import com.google.mlkit.vision.common.internal.MobileVisionBase
import java.io.BufferedReader
import java.io.IOException
import java.io.StringWriter
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.TreeSet
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.calls.Caller
import kotlinx.coroutines.Job
import kotlinx.coroutines.g1_2
import nl.galtatia.mrtd.model.ChipType
import nl.galtatia.mrtd.model.Dimension
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount
import nl.galtatia.mrtd.model.NFCPerformanceMetric
import nl.galtatia.mrtd.model.QualityCriterion
import nl.galtatia.mrtd.model.GaltaTia
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.api.APICall
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import serial.ValueProvider

class SessionJson : ByteMapper, ObjectFactory, FailureListener {

    companion object {
        /**
         * Shared instance exposed as a static field for Java callers; it carries no state of its
         * own.
         */
        @JvmField
        val INSTANCE = SessionJson()

        /**
         * A second, separate instance; since the class has no fields, it behaves exactly like
         * INSTANCE.
         */
        @JvmField
        val SECONDARY_INSTANCE = SessionJson()

        /**
         * Builds a g1_2 whose only constructor argument is a null Job.
         */
        @JvmStatic
        fun newJob(): g1_2 {
            return g1_2(null as Job?);
        }

        /**
         * Returns the enum constant's declared name, or null for a null input, so the helpers
         * below can pass enum fields straight to JsonUtils.putString.
         */
        @JvmStatic
        fun enumName(v: Enum<*>?): String? {
            if (v != null) {
                return v.name;
            } else {
                return null;
            }
        }

        /**
         * Formats a dimension as "width x height", for example width 1920 and height 1080 give
         * "1920 x 1080". If the dimension or either side is null, the result is null, so a
         * half-known size is never written.
         */
        @JvmStatic
        fun dimensionToString(d: Dimension?): String? {
            if (d != null) {
                val w = d.width
                val h = d.height
                if ((w != null) && (h != null)) {
                    return "${d.width} x ${d.height}";}
            }
            return null;

        }

        /**
         * Resets the position of the plane's buffer to 0 and returns the same buffer object, so a
         * reader starts from the first byte again.
         */
        @JvmStatic
        fun rewindBuffer(pp: ImageProxy.PlaneProxy): ByteBuffer {
            // The cast to Buffer makes the call bind to Buffer.rewind(), which exists on every
            // Java runtime, instead of the ByteBuffer override that later runtimes add.
            val byteBuffer = pp.getBuffer();
            (byteBuffer as Buffer).rewind();
            return byteBuffer;
        }

        /**
         * Serializes one phase's list of status-code counts. A null or empty list gives null, not
         * an empty array, so callers can test for absence alone.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun countsToJson(counts: List<NFCCommunicationStatusCodeCount>?): JSONArray? {
            if ((counts == null) || counts.isEmpty()) {
                return null;
            }
            val arr = JSONArray();
            for (count in counts) {
                // A null list entry gives no object and is skipped.
                val count_obj =
                    if (count == null) {
                        null;
                    } else {
                        val j = JSONObject();
                        JsonUtils.putInt(j, "count", count.count);
                        JsonUtils.putString(j, "statusCode", count.statusCode);
                        j};
                // Keeps an entry only if at least one of its keys holds a non-null JSON value. If
                // JsonUtils leaves null fields out, an entry with neither count nor status code
                // has no keys and is dropped. Example: entries [null, {count=2, statusCode=s}]
                // give an array of length 1.
                if ((count_obj != null) && count_obj.keys().asSequence().any { !count_obj.isNull(it) }) {
                    arr.put(count_obj);
                };
            };
            // Null when every entry was skipped, so a list of only nulls reads like no list at
            // all.
            return if (arr.length() == 0) null else arr;
        }

        /**
         * Serializes one detected feature: its optional bounding box, its result as an enum name
         * and whether it was required. A null feature gives null.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun featureToJson(f: Feature?): JSONObject? {
            if (f == null) {
                return null;
            };
            val feature_obj = JSONObject();

            // The box is nested under "coordinates" only when present; otherwise null is handed to
            // JsonUtils.
            val coordinates_obj =
                if (f.coordinates == null) {
                    null;
                } else {
                    val o = f.coordinates;
                    val obj = JSONObject();
                    JsonUtils.putInt(obj, "x", o.x);
                    JsonUtils.putInt(obj, "y", o.y);
                    JsonUtils.putInt(obj, "width", o.width);
                    JsonUtils.putInt(obj, "height", o.height);
                    obj};
            JsonUtils.putJsonObject(feature_obj, "coordinates", coordinates_obj);
            JsonUtils.putString(feature_obj, "result", enumName(f.result));
            JsonUtils.putBoolean(feature_obj, "required", f.isRequired);
            return feature_obj;
        }

        /**
         * Serializes the byte, APDU and duration counters of one NFC phase. Used for each of the
         * four phases under nfcPerformanceMetrics.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun performanceMetricToJson(p: NFCPerformanceMetric?): JSONObject? {
            if (p == null) {
                return null
            }
            val o = JSONObject();
            JsonUtils.putInt(o, "apduEventCount", p.apduEventCount);
            JsonUtils.putInt(o, "bytesReceived", p.bytesReceived);
            JsonUtils.putInt(o, "bytesSent", p.bytesSent);
            JsonUtils.putInt(o, "duration", p.duration);
            JsonUtils.putInt(o, "maxCommandAPDUSize", p.maxCommandAPDUSize);
            JsonUtils.putInt(o, "maxResponseAPDUSize", p.maxResponseAPDUSize);
            JsonUtils.putString(o, "readerStatus", p.readerStatus);
            return o;
        }

        /**
         * Serializes a quality criterion as its required flag plus its result name. Used for the
         * noFinger, noGlare and sharpImage checks in imageToJson.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun qualityCriterionToJson(qc: QualityCriterion?): JSONObject? {
            if (qc == null) {
                return null;
            };
            val obj = JSONObject();
            JsonUtils.putBoolean(obj, "required", qc.isRequired);
            JsonUtils.putString(obj, "result", enumName(qc.result));
            return obj;
        }

        /**
         * Serializes one page capture: the allowed page configurations, failure and cancellation
         * details, completion state, the request that drove it and its result.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun captureToJson(c: GaltaTia?): JSONObject? {
            if (c == null) {
                return null;
            };
            val obj = JSONObject();
            // The array is written only when the list exists. Elements are copied as they are, so
            // a missing list and an empty list give different output.
            if (c.getAllowedPageConfigurations() != null) {
                val ap_obj = JSONArray();
                for (ap in c.getAllowedPageConfigurations()) {
                    ap_obj.put(ap);
                };
                obj.put("allowedPageConfigurations", ap_obj);
            };
            // The value of getFailureCause is stored under the key failureCase, which is the key
            // consumers of this JSON must read.
            JsonUtils.putString(obj, "failureCase", c.getFailureCause());
            JsonUtils.putLong(obj, "cancelledAfter", c.getCancelledAfter());
            JsonUtils.putString(obj, "completion", enumName(c.getCompletion()));
            val r = c.getRequest();
            // Copies every requirement and allowance flag of the capture request. mrzValidation
            // goes through putSerializable because its type is not a plain string or number.
            val request_obj =
                if (r == null) {
                    null;
                } else {
                    val o = JSONObject();
                    JsonUtils.putString(o, "description", r.getDescription());
                    JsonUtils.putBoolean(o, "requireSharpImage", r.getRequireSharpImage());
                    JsonUtils.putBoolean(o, "requireNoGlareOnDocument", r.getRequireNoGlareOnDocument());
                    JsonUtils.putBoolean(o, "requireNoFingerOnDocument", r.getRequireNoFingerOnDocument());
                    JsonUtils.putBoolean(o, "requireMRZ", r.getRequireMRZ());
                    JsonUtils.putBoolean(o, "requireQRCode", r.getRequireQRCode());
                    JsonUtils.putBoolean(o, "requireFaceImage", r.getRequireFaceImage());
                    JsonUtils.putBoolean(o, "allowLoweringQualityRequirements", r.getAllowLoweringQualityRequirements());
                    JsonUtils.putBoolean(o, "allowDisregardingMRZRequirement", r.getAllowDisregardingMRZRequirement());
                    JsonUtils.putBoolean(o, "allowDisregardingQRCodeRequirement", r.getAllowDisregardingQRCodeRequirement());
                    JsonUtils.putBoolean(o, "allowDisregardingFaceImageRequirement", r.getAllowDisregardingFaceImageRequirement());
                    JsonUtils.putLong(o, "allowManualCaptureAfter", r.getAllowManualCaptureAfter());
                    JsonUtils.putSerializable(o, "mrzValidation", r.getMrzValidation());
                    o};
            JsonUtils.putJsonObject(obj, "request", request_obj);
            val result = c.getResult();
            // The dimension is flattened to a "w x h" string by dimensionToString rather than
            // written as a nested object.
            val result_obj =
                if (result == null) {
                    null;
                } else {
                    val o = JSONObject();
                    JsonUtils.putString(o, "pageCaptureConfigurationName", result.getPageCaptureConfigurationName());
                    JsonUtils.putLong(o, "documentFirstSeenAfter", result.getDocumentFirstSeenAfter());
                    JsonUtils.putLong(o, "documentCapturedAfter", result.getDocumentCapturedAfter());
                    JsonUtils.putInt(o, "numberOfFullResAttempts", result.getNumberOfFullResAttempts());
                    JsonUtils.putInt(o, "fileSize", result.getFileSize());
                    JsonUtils.putString(o, "dimension", dimensionToString(result.getDimension()));
                    o};

            JsonUtils.putJsonObject(obj, "result", result_obj);
            return obj;
        }

        /**
         * Serializes one visual-zone image with its quality criteria, features and the OCR and QR
         * sessions tied to it. config controls only whether the OCR session is included.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun imageToJson(image: VIZImage?, config: ClientConfiguration?): JSONObject? {
            if (image == null) {
                return null
            };
            val obj = JSONObject();

            JsonUtils.putString(obj, "description", image.getDescription());
            JsonUtils.putString(obj, "captureMode", enumName(image.getCaptureMode()));

            val qc = image.getQualityCriteria();
            // Each sub-object is built with apply, so the helpers write into the new object, which
            // is then handed to JsonUtils as a whole.
            JsonUtils.putJsonObject(obj, "qualityCriteria",
                if (qc == null) null else JSONObject().apply {
                    JsonUtils.putJsonObject(this, "noFinger", qualityCriterionToJson(qc.getNoFinger()));
                    JsonUtils.putJsonObject(this, "noGlare", qualityCriterionToJson(qc.getNoGlare()));
                    JsonUtils.putJsonObject(this, "sharpImage", qualityCriterionToJson(qc.getSharpImage()));
                });

            val f = image.getFeatures();
            JsonUtils.putJsonObject(obj, "features",
                if (f == null) null else JSONObject().apply {
                    JsonUtils.putJsonObject(this, "faceImage", featureToJson(f.getFaceImage()));
                    JsonUtils.putJsonObject(this, "mrz", featureToJson(f.getMrz()));
                    JsonUtils.putJsonObject(this, "qrCode", featureToJson(f.getQRCode()));
                    JsonUtils.putJsonObject(this, "document", featureToJson(f.getDocument()));
                });

            val session = image.getVIZOCRSession();
            // The OCR session is left out when there is none, or when a configuration is given and
            // isOcrCommit() is false. A null config counts as permission: config=null with a
            // session present writes mrz and mrzType.
            JsonUtils.putJsonObject(obj, "ocrSession",
                if ((session == null) || ((config != null) && !config.isOcrCommit())) null else JSONObject().apply {
                    JsonUtils.putString(this, "mrz", session.getMRZ());
                    JsonUtils.putString(this, "mrzType", enumName(session.getMrzType()));
                });

            val s2 = image.getVIZQRCodeSession();
            JsonUtils.putJsonObject(obj, "qrCodeSession",
                if (s2 == null) null else JSONObject().apply {
                    JsonUtils.putString(this, "qrResult", s2.getQRResult());
                    JsonUtils.putString(this, "qrCodeType", enumName(s2.getQRCodeType()));
                });
            return obj;
        }

        /**
         * Serializes an API call's duration and timeout flag. A null call gives null, which the
         * caller passes to putNonEmptyObject.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun apiCallToJson(apiCall: APICall?): JSONObject? {
            if (apiCall == null) {
                return null;
            };
            val obj = JSONObject();
            JsonUtils.putLong(obj, "duration", apiCall.getDuration());
            JsonUtils.putBoolean(obj, "timeout", apiCall.getTimeout());
            return obj;
        }

        /**
         * Builds the full session report, with every section nested under a single top-level key
         * "session". Each section is null when its source is null, and that null is passed on to
         * JsonUtils. Throws JSONException if org.json rejects a value.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun sessionToJson(
            s: ClientServerSession,
            config: ClientConfiguration?,
            connectorConfig: ConnectorConfiguration?
        ): JSONObject =
            JSONObject().put("session", JSONObject().also { obj ->
                JsonUtils.putString(obj, "clientId", s.getClientId());
                JsonUtils.putString(obj, "deviceId", s.getDeviceId());
                JsonUtils.putString(obj, "instanceId", s.getInstanceId());
                JsonUtils.putString(obj, "sessionId", s.getSessionId());

                JsonUtils.putString(obj, "opaqueId", s.getOpaqueId());
                // Only an NFC session that is an NfcSessionExport is serialized, and it writes its
                // own fields into a fresh object through appendToJson. Any other type gives null.
                JsonUtils.putJsonObject(obj, "nfcSession",
                    if (s.getNFCSession() is NfcSessionExport)
                        JSONObject().also { (s.getNFCSession() as NfcSessionExport).appendToJson(it) } else null
                )
                // Uses the same OCR gate as imageToJson. mrzType is written with toString(), not
                // enumName, and only when it is non-null.
                JsonUtils.putJsonObject(obj, "ocrSession",
                    if ((s.getOCRSession() == null) || ((config != null) && !config.isOcrCommit())) null else JSONObject().also { oo ->
                        JsonUtils.putString(oo, "mrz", s.getOCRSession().getMRZ());
                        s.getOCRSession().getMRZType()?.let {
                            JsonUtils.putString(oo, "mrzType", it.toString());
                        }
                    }
                )
                JsonUtils.putJsonObject(obj, "app",
                    if (s.getApp() == null) null else JSONObject().also { o ->
                        JsonUtils.putString(o, "appVersion", s.getApp().getAppVersion());
                        JsonUtils.putString(o, "customerName", s.getApp().getCustomerName());
                        JsonUtils.putString(o, "packageName", s.getApp().getPackageName());
                    }
                )
                // chipTypes is written only when the list exists, and null elements in it are
                // skipped, so the array may be shorter than the list.
                JsonUtils.putJsonObject(obj, "chip",
                    if (s.getChip() == null) null else JSONObject().also { o ->
                        if (s.getChip().getChipTypes() != null) {
                            val cta = JSONArray()
                            for (ct in s.getChip().getChipTypes() ?: emptyList<ChipType>()) {
                                ct?.let { cta.put(it.toString()) }
                            }
                            o.put("chipTypes", cta)
                        };
                        JsonUtils.putBoolean(o, "chipRead", s.getChip().getChipRead());
                        JsonUtils.putBoolean(o, "extendedLengthAPDUSupported", s.getChip().getExtendedLengthAPDUSupported());
                    }
                )
                JsonUtils.putJsonObject(obj, "deviceInfo",
                    if (s.getDeviceInfo() == null) null else JSONObject().also { o ->
                        JsonUtils.putString(o, "brand", s.getDeviceInfo().getBrand());
                        JsonUtils.putBoolean(o, "extendedLengthApduSupported", s.getDeviceInfo().getExtendedLengthApduSupported());
                        JsonUtils.putString(o, "manufacturer", s.getDeviceInfo().getManufacturer());
                        JsonUtils.putInt(o, "maxTransceiveLength", s.getDeviceInfo().getMaxTransceiveLength());
                        JsonUtils.putString(o, "model", s.getDeviceInfo().getModel());
                        JsonUtils.putString(o, "OSVersion", s.getDeviceInfo().getOSVersion());
                        JsonUtils.putString(o, "platform", s.getDeviceInfo().getPlatform());
                    }
                )
                // Library section. The MRTD configuration also takes its client-server connection
                // settings from connectorConfig.
                JsonUtils.putJsonObject(obj, "lib",
                    if (s.getLib() == null) null else JSONObject().also { o ->
                        JsonUtils.putString(o, "coreVersion", s.getLib().getCoreVersion());
                        JsonUtils.putString(o, "mobileCountryCode", s.getLib().getMobileCountryCode());
                        JsonUtils.putString(o, "ocrVersion", s.getLib().getOCRVersion());
                        JsonUtils.putString(o, "nfcVersion", s.getLib().getNFCVersion());
                        // The OCR configuration's allowedSizes become "w x h" strings. A null
                        // dimension is skipped; a dimension with a missing side gives a null
                        // element through dimensionToString.
                        JsonUtils.putJsonObject(o, "ocrConfiguration",
                            if (s.getLib().getOCRConfiguration() == null) null else JSONObject().also { pp ->
                                JsonUtils.putInt(pp, "diligence", s.getLib().getOCRConfiguration().getDiligence());
                                JsonUtils.putString(pp, "focusMode", s.getLib().getOCRConfiguration().getFocusMode());
                                JsonUtils.putString(pp, "scaleMode", s.getLib().getOCRConfiguration().getScaleMode());
                                JsonUtils.putBoolean(pp, "defaultCorrectnessCriterionUsed", s.getLib().getOCRConfiguration().getDefaultCorrectnessCriterionUsed());
                                if (s.getLib().getOCRConfiguration().getAllowedSizes() != null) {
                                    val psa = JSONArray()
                                    for (ps in s.getLib().getOCRConfiguration().getAllowedSizes() ?: emptyList<Dimension>()) {
                                        ps?.let { psa.put(dimensionToString(it)) }
                                    }
                                    pp.put("allowedSizes", psa)
                                }
                            }
                        );
                        // These three keys were already put above, so each of these puts replaces
                        // the value with the same getter result.
                        JsonUtils.putString(o, "mobileCountryCode", s.getLib().getMobileCountryCode());
                        JsonUtils.putString(o, "ocrVersion", s.getLib().getOCRVersion());
                        JsonUtils.putString(o, "nfcVersion", s.getLib().getNFCVersion());
                        JsonUtils.putJsonObject(o, "mrtdConfiguration",
                            if (s.getLib().getMRTDConfiguration() == null) null else JSONObject().also { pp ->
                                if (s.getLib().getMRTDConfiguration().getAllowedFIDs() != null) {
                                    val arrPp = JSONArray()
                                    // Each file identifier is widened from Short to Int so it is
                                    // stored as a plain JSON number.
                                    for (fid in s.getLib().getMRTDConfiguration().getAllowedFIDs() ?: emptyList<Short>()) {
                                        arrPp.put(fid.toInt())
                                    }
                                    pp.put("allowedFids", arrPp)
                                }
                                JsonUtils.putBoolean(pp, "AAEnabled", s.getLib().getMRTDConfiguration().getAAEnabled());
                                JsonUtils.putBoolean(pp, "BACByDefaultEnabled", s.getLib().getMRTDConfiguration().getBACByDefaultEnabled());
                                // When connectorConfig is non-null it must be an AuthConfig, or
                                // the cast throws ClassCastException and the whole report fails. A
                                // null connectorConfig leaves out the three clientServer keys.
                                if (connectorConfig != null) {
                                    val clientServerConfig = connectorConfig as AuthConfig
                                    JsonUtils.putSerializable(pp, "clientServerBaseURL", clientServerConfig.baseUrl);
                                    JsonUtils.putInt(pp, "clientServerHttpRetries", clientServerConfig.httpRetries);
                                    JsonUtils.putLong(pp, "clientServerHttpWaitPeriod", clientServerConfig.httpWaitPeriod);
                                }
                                JsonUtils.putString(pp, "CSCAKeyStoreTypeName", s.getLib().getMRTDConfiguration().getCSCAKeyStoreTypeName());
                                JsonUtils.putBoolean(pp, "debugModeEnabled", s.getLib().getMRTDConfiguration().getDebugModeEnabled());
                                JsonUtils.putBoolean(pp, "extendedLengthAPDUEnabled", s.getLib().getMRTDConfiguration().getExtendedLengthAPDUEnabled());
                                JsonUtils.putBoolean(pp, "DSCSEnabled", s.getLib().getMRTDConfiguration().getDSCSEnabled());
                                JsonUtils.putBoolean(pp, "EACCAEnabled", s.getLib().getMRTDConfiguration().getEACCAEnabled());
                                JsonUtils.putString(pp, "documentType", s.getLib().getMRTDConfiguration().getDocumentType()?.toString());
                                JsonUtils.putInt(pp, "extendedLengthMaxBufferBlockSize", s.getLib().getMRTDConfiguration().getExtendedLengthMaxBufferBlockSize());
                                JsonUtils.putInt(pp, "NFCReaderModePresenceCheckDelay", s.getLib().getMRTDConfiguration().getNFCReaderModePresenceCheckDelay());
                                JsonUtils.putBoolean(pp, "PACEEnabled", s.getLib().getMRTDConfiguration().getPACEEnabled());
                                JsonUtils.putInt(pp, "NFCMinimalIsoDepTimeout", s.getLib().getMRTDConfiguration().getNFCMinimalIsoDepTimeout());
                                JsonUtils.putSerializable(pp, "accessControlPriority", s.getLib().getMRTDConfiguration().getAccessControlPriority());
                            }
                        );
                        // The preferences object is written only when at least one of its two
                        // preferences is set. A preferences object with both unset counts as
                        // absent.
                        val preferences = s.getLib().getMRTDConfigurationPreferences()
                        val erlp = preferences?.getExtendedLengthAPDUPreference()
                        val acp = preferences?.getAccessControlPreference()
                        JsonUtils.putJsonObject(o, "mrtdConfigurationPreferences",
                            if ((preferences == null) || ((erlp == null) && (acp == null))) null else JSONObject().also { pp ->
                                JsonUtils.putString(pp, "extendedLengthAPDUPreference", enumName(erlp));
                                JsonUtils.putString(pp, "accessControlPreference", enumName(acp));
                            }
                        );
                    }
                )
                // NFC section: timings, tag events, per-phase metrics and status-code counts, plus
                // the list of read attempts.
                JsonUtils.putJsonObject(obj, "NFC",
                    if (s.getNFC() == null) null else JSONObject().also { o ->
                        JsonUtils.putLong(o, "findTime", s.getNFC().getFindTime());
                        // Per-phase metrics go through putNonEmptyObject, and each phase is null
                        // when performanceMetricToJson gets no metric.
                        JsonUtils.putNonEmptyObject(o, "nfcPerformanceMetrics",
                            if (s.getNFC().getNfcPerformanceMetrics() == null) null else JSONObject().also { pp ->
                                JsonUtils.putJsonObject(pp, "accessControl", performanceMetricToJson(s.getNFC().getNfcPerformanceMetrics().getAccessControl()));
                                JsonUtils.putJsonObject(pp, "document", performanceMetricToJson(s.getNFC().getNfcPerformanceMetrics().getDocument()));
                                JsonUtils.putJsonObject(pp, "ldsBuffering", performanceMetricToJson(s.getNFC().getNfcPerformanceMetrics().getLdsBuffering()));
                                JsonUtils.putJsonObject(pp, "verification", performanceMetricToJson(s.getNFC().getNfcPerformanceMetrics().getVerification()));
                            }
                        );
                        JsonUtils.putBoolean(o, "NFCTypeA", s.getNFC().getNFCTypeA());
                        JsonUtils.putBoolean(o, "NFCTypeB", s.getNFC().getNFCTypeB());
                        JsonUtils.putLong(o, "readTime", s.getNFC().getReadTime());
                        // Both timestamp lists are converted by JsonUtils.toJsonArray and handed
                        // to putNonEmptyArray. tagTechnology goes through putJsonArray instead.
                        JsonUtils.putNonEmptyArray(o, "tagLostTimestamps", JsonUtils.toJsonArray(s.getNFC().getTagLostTimestamps()));
                        JsonUtils.putNonEmptyArray(o, "tagFoundTimestamps", JsonUtils.toJsonArray(s.getNFC().getTagFoundTimestamps()));
                        JsonUtils.putJsonArray(o, "tagTechnology", JsonUtils.toJsonArray(s.getNFC().getTagTechnology()));
                        JsonUtils.putBoolean(o, "extendedLengthFallBackTriggered", s.getNFC().isExtendedLengthFallbackTriggered());
                        // The four phases are converted by countsToJson in the order access
                        // control, LDS buffering, verification, document. If
                        // JsonUtils.isEmptyArray reports all four as empty, the whole object is
                        // null; otherwise each non-empty phase array is added.
                        JsonUtils.putNonEmptyObject(o, "nfcCommunicationStatusCodeCounts",
                            if (s.getNFC().getNfcCommunicationStatusCodeCounts() == null) null else countsToJson(s.getNFC().getNfcCommunicationStatusCodeCounts().getAccessControl()).let { ac ->
                                val bOC = countsToJson(s.getNFC().getNfcCommunicationStatusCodeCounts().getLdsBuffering());
                                val vC = countsToJson(s.getNFC().getNfcCommunicationStatusCodeCounts().getVerification());
                                val dC = countsToJson(s.getNFC().getNfcCommunicationStatusCodeCounts().getDocument());
                                if (JsonUtils.isEmptyArray(ac) && JsonUtils.isEmptyArray(bOC) && JsonUtils.isEmptyArray(vC) && JsonUtils.isEmptyArray(dC)) null else JSONObject().also { pp ->
                                    JsonUtils.putNonEmptyArray(pp, "accessControl", ac);
                                    JsonUtils.putNonEmptyArray(pp, "ldsBuffering", bOC);
                                    JsonUtils.putNonEmptyArray(pp, "verification", vC);
                                    JsonUtils.putNonEmptyArray(pp, "document", dC);
                                }
                            }
                        );
                        // Each attempt is written with JSONObject.put directly, not JsonUtils. The
                        // access-control priority is stored as its toString() text and the
                        // timestamp as a long.
                        JsonUtils.putNonEmptyArray(o, "attempts",
                            if (s.getNFC().getAttempts() == null) null else JSONArray().also { pp ->
                                for (a in s.getNFC().getAttempts()) {
                                    pp.put(JSONObject().also { pa ->
                                        pa.put("accessControlPriority", a.getAccessControlPriority().toString());
                                        pa.put("extendedLengthEnabled", a.getExtendedLengthEnabled());
                                        pa.put("timestamp", a.getTimestamp().toLong());
                                    })
                                }
                            }
                        );
                    }
                )
                // The exceptions array is left out entirely when the list is null or empty, so an
                // empty array is never produced here.
                JsonUtils.putJsonArray(obj, "exceptions",
                    if ((s.getExceptions() == null) || s.getExceptions().isEmpty()) null else JSONArray().also { pp ->
                        for (a in s.getExceptions()) {
                            pp.put(JSONObject().also { pa ->
                                JsonUtils.putString(pa, "level", a.getLevel());
                                JsonUtils.putString(pa, "category", a.getCategory());
                                JsonUtils.putString(pa, "message", a.getMessage());
                                JsonUtils.putString(pa, "stackTrace", a.getStackTrace());
                                JsonUtils.putLong(pa, "timestamp", a.getTimestamp())
                            })
                        }
                    }
                )
                // Document metadata is written only if at least one of its six fields is non-null.
                // Otherwise the section reads as absent, not as an object of nulls.
                JsonUtils.putJsonObject(obj, "documentMetadata",
                    if ((s.getDocumentMetadata() == null) || ((s.getDocumentMetadata().getAccessControlLimitation() == null) && (s.getDocumentMetadata().getExtendedLengthAPDUFallbackSupport() == null) && (s.getDocumentMetadata().getNfcReadLocation() == null) && (s.getDocumentMetadata().getNfcChipSupport() == null) && (s.getDocumentMetadata().getCreationTimestamp() == null) && (s.getDocumentMetadata().getSource() == null))) null else JSONObject().also { o ->
                        JsonUtils.putBoolean(o, "extendedLengthAPDUFallbackSupport", s.getDocumentMetadata().getExtendedLengthAPDUFallbackSupport());
                        JsonUtils.putString(o, "accessControlLimitation", enumName(s.getDocumentMetadata().getAccessControlLimitation()));
                        JsonUtils.putString(o, "nfcReadLocation", enumName(s.getDocumentMetadata().getNfcReadLocation()));
                        JsonUtils.putString(o, "nfcChipSupport", enumName(s.getDocumentMetadata().getNfcChipSupport()));
                        JsonUtils.putString(o, "source", enumName(s.getDocumentMetadata().getSource()));
                        JsonUtils.putLong(o, "creationTimestamp", s.getDocumentMetadata().getCreationTimestamp())
                    }
                )
                // Front, back and custom captures each go through captureToJson, so a missing side
                // gives null under its key.
                JsonUtils.putJsonObject(obj, "viz",
                    if (s.getViz() == null) null else JSONObject().also { o ->
                        JsonUtils.putJsonObject(o, "front", captureToJson(s.getViz().getFront()));
                        JsonUtils.putJsonObject(o, "back", captureToJson(s.getViz().getBack()));
                        JsonUtils.putJsonObject(o, "custom", captureToJson(s.getViz().getCustom()))
                    }
                )
                // config is passed to each image so the same OCR gate applies to per-image OCR
                // sessions.
                JsonUtils.putJsonObject(obj, "vizImages",
                    if (s.getVIZImages() == null) null else JSONObject().also { o ->
                        JsonUtils.putJsonObject(o, "vizFront", imageToJson(s.getVIZImages().getFrontVizImage(), config));
                        JsonUtils.putJsonObject(o, "vizBack", imageToJson(s.getVIZImages().getBackVizImage(), config));
                        JsonUtils.putJsonObject(o, "vizCustom", imageToJson(s.getVIZImages().getCustomVizImage(), config))
                    }
                )
                // The API section is nested two levels deep with putNonEmptyObject at each level,
                // and each call comes from apiCallToJson.
                JsonUtils.putNonEmptyObject(obj, "api",
                    if (s.getApi() == null) null else JSONObject().also { o ->
                        JsonUtils.putNonEmptyObject(o, "metadata",
                            if (s.getApi().getMetadata() == null) null else JSONObject().also { pp ->
                                JsonUtils.putNonEmptyObject(pp, "getDocumentInfo", apiCallToJson(s.getApi().getMetadata().getGetDocumentInfo()));
                                JsonUtils.putNonEmptyObject(pp, "getDeviceInfo", apiCallToJson(s.getApi().getMetadata().getGetDeviceInfo()))
                            }
                        )
                    }
                )
            })

        /**
         * Looks up the Job element of the context and cancels it with the given exception. A
         * context with no Job is left alone.
         */
        @JvmStatic
        fun cancelJob(job: CoroutineContext, e: CancellationException) {
            job.get(Job.Key)?.let {
                it.cancel(e)
            }
        }

        /**
         * Rejects a parallelism level below 1. For example, 0 throws IllegalArgumentException with
         * the message "Expected positive parallelism level, but got 0".
         */
        @JvmStatic
        fun checkParallelism(parallelism: Int) {
            if (parallelism < 1) {
                throw IllegalArgumentException("Expected positive parallelism level, but got $parallelism");
            }
        }

        /**
         * Narrows each double into the float array that was passed in, in place, and returns that
         * same array. floats must be at least as long as doubles, or the loop throws
         * ArrayIndexOutOfBoundsException. If either array is null, nothing is written and floats
         * is returned as it was.
         */
        @JvmStatic
        fun doublesToFloats(doubles: DoubleArray?, floats: FloatArray?): FloatArray? {
            if (doubles != null && floats != null) {
                for (i in doubles.indices) {
                    // Narrowing loses precision, and values outside float range become infinity;
                    // for example, 1e40 becomes Float.POSITIVE_INFINITY.
                    floats[i] = doubles[i].toFloat()
                }
            }
            return floats
        }

        /**
         * Counts the parameter types the caller declares.
         */
        @JvmStatic
        fun argumentCount(caller: Caller<*>): Int {
            return caller.parameterTypes.size
        }

        /**
         * Appends "::value" to the class's full name when the provider and its value are both
         * non-null; otherwise returns the bare name. Example: with a full name a.B and the value
         * x, the result is "a.B::x".
         */
        @JvmStatic
        fun qualifiedNameOf(clazz: KClass<*>, provider: ValueProvider?): String {
            return provider?.value?.let {
                "${ClassNameCache.getFullName(clazz)}::$it"
            } ?: ClassNameCache.getFullName(clazz)
        }

        /**
         * Reads the reader to its end in blocks of 8192 characters and returns the text joined
         * together. The reader is not closed here, so the caller must close it.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readAllText(r: BufferedReader): String {
            val writer = StringWriter();
            val buffer = CharArray(8192);
            var count = r.read(buffer);
            // read returns -1 at the end of the stream; a non-negative count is written out and
            // reading goes on.
            while (count >= 0) {
                writer.write(buffer, 0, count);
                count = r.read(buffer);
            };
            return writer.toString()
        }
    }

    /**
     * Returns the input typed as a byte array. null passes through; any other non-byte-array type
     * throws ClassCastException.
     */
    override fun apply(obj: Any?): Any? {
        return obj as ByteArray?
    }

    /**
     * Each call returns a new empty TreeSet. Elements later added to it must be mutually
     * comparable, because no comparator is given.
     */
    override fun get(): Any? {
        return TreeSet<Any?>()
    }

    /**
     * Logs the failure with its stack trace at priority 6 (Log.ERROR), only when that priority is
     * loggable for the tag taken from MobileVisionBase.f.
     */
    override fun onFailure(e: Exception) {
        val logger = MobileVisionBase.f
        if (Log.isLoggable(logger.tag, 6)) {
            val b1 = logger.messagePrefix;
            // When a message prefix is set, it is put in front of the fixed message; otherwise the
            // fixed message is logged alone.
            if (b1 != null) {
                Log.e(logger.tag, b1.concat("Error preloading model resource"), e);
            } else {
                Log.e(logger.tag, "Error preloading model resource", e);
            }
        };
    }
}
