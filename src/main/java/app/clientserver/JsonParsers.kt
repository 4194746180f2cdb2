/*
 * Converts JSON objects returned by the service into model values for images, features, quality
 * criteria, access control and verification status. Most helpers treat an absent or JSON null
 * field as null, and map enum names with valueOf, catching unknown names and returning null. The
 * verification helpers instead fall back to UNKNOWN for null fields and let unknown names throw.
 * parseVizImage builds each optional section through parseQualityCriterion, parseFeature and
 * parseImage, and parseImage derives the image address from the session id and image type under
 * the service URL.
 */
package app.clientserver

import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList

import jb.AuthConfig
import kb.ConnectorConfiguration

import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.ConsolidatedValue
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.Features
import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.mrtd.model.QRCodeType
import nl.galtatia.mrtd.model.QualityCriteria
import nl.galtatia.mrtd.model.QualityCriterion
import nl.galtatia.mrtd.model.Rect
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.mrtd.model.VIZQRCodeSession
import nl.galtatia.mrtd.model.VerificationStatus

import org.json.JSONArray
import org.json.JSONObject

object JsonParsers {

  internal fun resolveUrl(baseUrl: URL, url: String?): URL? {
    try {
      return url?.let {
        when {
          url.startsWith("http") -> URL(url)
          url.startsWith("/") -> URL(baseUrl.toString() + url.substring(1))
          else -> URL(baseUrl.toString() + url)
        }
      }
    } catch (malformedUrlException: MalformedURLException) {
      malformedUrlException.printStackTrace()
    }
    return null
  }

  /**
   * Keeps array order and skips elements for which optString returns null; a null array gives null
   * rather than an empty list.
   */
  internal fun toStringList(jsonArray: JSONArray?): ArrayList<String>? {
    return jsonArray?.let { ArrayList<String>().also {
        it.addAll((0 until jsonArray.length())
            .mapNotNull { index -> jsonArray.optString(index, null) })
      }
    }
  }

  /**
   * A missing or JSON null field, or a name that is not a ReasonCode constant, gives null.
   */
  internal fun parseAccessReasonCode(json: JSONObject, field: String): AccessControlStatus.ReasonCode? {
    if (!json.isNull(field)) {
      val name: String = json.optString(field)
      try {
        return AccessControlStatus.ReasonCode.valueOf(name)
      } catch (ignored: IllegalArgumentException) {
      }
    }
    return null
  }

  /**
   * The value comes from the caller and the JSON supplies only the source type and name. If any of
   * the three is null, or the type is not a SourceType constant, the result is null; otherwise the
   * value is wrapped with the fixed second argument 1f.
   */
  internal fun parseConsolidatedValue(json: JSONObject, value: Serializable?, typeField: String, nameField: String): ConsolidatedValue<Serializable?>? {
    val type: String? = optJsonString(json, typeField)
    val name: String? = optJsonString(json, nameField)
    if (value == null || type == null || name == null) {
      return null
    }
    try {
      return ConsolidatedValue(value, 1f, ConsolidatedValue.Source(ConsolidatedValue.SourceType.valueOf(type), name))
    } catch (ignored: IllegalArgumentException) {
    }
    return null
  }

  internal fun parseVizImage(sessionId: String, connectorConfiguration: ConnectorConfiguration, imageType: ImageType, json: JSONObject): VIZImage {
    var captureMode: CaptureMode? = null
    var qrCodeType: QRCodeType? = null

    val description: String? = optJsonString(json, "description")
    val captureModeString: String? = optJsonString(json, "captureMode")
    // An unknown capture mode name is ignored and leaves captureMode null.
    if (captureModeString != null) {
      try {
        captureMode = CaptureMode.valueOf(captureModeString)
      } catch (ignored: IllegalArgumentException) {
      }
    }

    val qualityCriteria: QualityCriteria?
    val qualityCriteriaJson = json.optJSONObject("qualityCriteria")
    // Each criterion is null when its sub-object is absent, but QualityCriteria itself is built
    // whenever the outer object exists.
    if (qualityCriteriaJson != null) {
      val glareQualityCriterion = qualityCriteriaJson.optJSONObject("noGlare")?.let{ parseQualityCriterion(it) }
      val shapeQualityCriterion = qualityCriteriaJson.optJSONObject("sharpImage")?.let{ parseQualityCriterion(it) }
      val fingerQualityCriterion = qualityCriteriaJson.optJSONObject("noFinger")?.let{ parseQualityCriterion(it) }
      qualityCriteria = QualityCriteria(glareQualityCriterion, shapeQualityCriterion, fingerQualityCriterion)
    } else {
      qualityCriteria = null
    }

    val features: Features?
    val featuresJson = json.optJSONObject("features")
    if (featuresJson != null) {
      val faceImage = featuresJson.optJSONObject("faceImage")?.let{ parseFeature(it) }
      val mrz = featuresJson.optJSONObject("mrz")?.let{ parseFeature(it) }
      val qrCode = featuresJson.optJSONObject("qrCode")?.let{ parseFeature(it) }
      val document = featuresJson.optJSONObject("document")?.let{ parseFeature(it) }
      // Features takes document first, unlike the order in which the entries are read above.
      features = Features(document, faceImage, mrz, qrCode)
    } else {
      features = null
    }

    // Null both when there is no image object and when parseImage cannot form the URL.
    val image: ReadIdImage? = json.optJSONObject("image")
        ?.let { imageJson -> parseImage(sessionId, connectorConfiguration, imageType, imageJson) }

    val ocrSession: VIZOCRSession?
    val vizOcrSessionJson = json.optJSONObject("ocrSession")
    // A present ocrSession object always yields a session, even when mrz is missing or the type
    // name is unknown.
    if (vizOcrSessionJson != null) {
      val mrz = optJsonString(vizOcrSessionJson, "mrz")
      val mrzTypeString = optJsonString(vizOcrSessionJson, "mrzType")
      var mrzType: MRZType? = null
      if (mrzTypeString != null) {
        try {
          mrzType = MRZType.valueOf(mrzTypeString)
        } catch (ignored: IllegalArgumentException) {
        }
      }
      ocrSession = VIZOCRSession(mrzType, mrz)
    } else {
      ocrSession = null
    }

    val qrSession: VIZQRCodeSession?
    val qrJson = json.optJSONObject("qrCodeSession")
    // As with the OCR session, an unknown QR code type leaves qrCodeType null but still produces a
    // session.
    if (qrJson != null) {
      val qrResult: String? = optJsonString(qrJson, "qrResult")
      val qrCodeTypeString: String? = optJsonString(qrJson, "qrCodeType")
      if (qrCodeTypeString != null) {
        try {
          qrCodeType = QRCodeType.valueOf(qrCodeTypeString)
        } catch (ignored: IllegalArgumentException) {
        }
      }
      qrSession = VIZQRCodeSession(qrCodeType, qrResult)
    } else {
      qrSession = null
    }
    return VIZImage(description, captureMode, qualityCriteria, features, image, ocrSession, qrSession)
  }

  /**
   * Width and height become 0 when missing, because optInt defaults to 0. connectorConfiguration
   * must be an AuthConfig, or the cast throws ClassCastException. The address never comes from the
   * JSON. For example, session "abc" with VIZ_FRONT gives
   * Sessions('abc')/vizSession/frontImage/image, which URL(context, spec) resolves against
   * serviceUrl. That resolution replaces the last path segment unless serviceUrl ends with a
   * slash.
   */
  internal fun parseImage(sessionId: String, connectorConfiguration: ConnectorConfiguration, imageType: ImageType, json: JSONObject): ReadIdImage? {
    val mimeType: String? = optJsonString(json, "mimeType")
    val width: Int = json.optInt("width")
    val height: Int = json.optInt("height")
    val serviceUrl: URL = (connectorConfiguration as AuthConfig).serviceUrl
    val imageUrl: String = when(imageType) {
      ImageType.MRZ -> "Sessions('%sessionId%')/ocrSession/mrzImage/image".replace("%sessionId%", sessionId)
      ImageType.VIZ_BACK -> "Sessions('%sessionId%')/vizSession/backImage/image".replace("%sessionId%", sessionId)
      ImageType.VIZ_FRONT -> "Sessions('%sessionId%')/vizSession/frontImage/image".replace("%sessionId%", sessionId)
      ImageType.VIZ_IMAGE_FRONT -> "Sessions('%sessionId%')/vizImages/vizFront/image/image".replace("%sessionId%", sessionId)
      ImageType.VIZ_IMAGE_BACK -> "Sessions('%sessionId%')/vizImages/vizBack/image/image".replace("%sessionId%", sessionId)
      ImageType.VIZ_IMAGE_CUSTOM -> "Sessions('%sessionId%')/vizImages/vizCustom/image/image".replace("%sessionId%", sessionId)
    }

    try {
      return ReadIdImage(connectorConfiguration, width, height, mimeType, URL(serviceUrl, imageUrl))
    } catch (ignored: MalformedURLException) {
      return null
    }
  }

  /**
   * Same rules as parseAccessReasonCode, but for Verdict.
   */
  internal fun parseAccessVerdict(json: JSONObject, field: String): AccessControlStatus.Verdict? {
    if (!json.isNull(field)) {
      val name = json.optString(field)
      try {
        return AccessControlStatus.Verdict.valueOf(name)
      } catch (ignored: IllegalArgumentException) {
      }
    }
    return null
  }

  /**
   * optString alone would turn a missing field into an empty string; this returns null for missing
   * or JSON null fields and the text form of any present value.
   */
  internal fun optJsonString(jsonObject: JSONObject, field: String): String? {
    return if (jsonObject.isNull(field)) { null } else { jsonObject.optString(field) }
  }

  /**
   * A missing or null field gives UNKNOWN, but a present name that is not a Verdict constant makes
   * valueOf throw IllegalArgumentException, which is not caught here.
   */
  internal fun parseVerificationVerdict(json: JSONObject, field: String): VerificationStatus.Verdict? {
    return if (!json.isNull(field)) {
      VerificationStatus.Verdict.valueOf(json.optString(field, VerificationStatus.Verdict.UNKNOWN.name))
    } else
      VerificationStatus.Verdict.UNKNOWN
  }

  /**
   * Same rules as parseVerificationVerdict, applied to ReasonCode.
   */
  internal fun parseVerificationReason(json: JSONObject, field: String): VerificationStatus.ReasonCode? {
    return if (!json.isNull(field)) {
      VerificationStatus.ReasonCode.valueOf(json.optString(field, VerificationStatus.ReasonCode.UNKNOWN.name))
    } else
      VerificationStatus.ReasonCode.UNKNOWN
  }

  /**
   * A present field that is not an array also gives null, through optJSONArray.
   */
  internal fun optJsonArray(json: JSONObject, field: String): JSONArray? {
    return if (json.isNull(field)) null else json.optJSONArray(field)
  }

  /**
   * required defaults to false. -1 marks a missing or non-integer coordinate, so the rect is built
   * only when all four are present, and an actual value of -1 also leaves it null.
   */
  internal fun parseFeature(json: JSONObject): Feature {
    val required = json.optBoolean("required")
    var rect: Rect? = null
    val coordinatesJson = json.optJSONObject("coordinates")
    if (coordinatesJson != null) {
      val x = coordinatesJson.optInt("x", -1)
      val y = coordinatesJson.optInt("y", -1)
      val width = coordinatesJson.optInt("width", -1)
      val height = coordinatesJson.optInt("height", -1)
      if (x != -1 && y != -1 && width != -1 && height != -1) {
        rect = Rect(x, y, width, height)
      }
    }
    var result: Feature.Result? = null
    val resultString = optJsonString(json, "result")
    if (resultString != null) {
      try {
        result = Feature.Result.valueOf(resultString)
      } catch (ignored: IllegalArgumentException) {
      }
    }
    return Feature(required, rect, result)
  }

  /**
   * An unknown result name gives a criterion with a null result; both return paths produce the
   * same value.
   */
  internal fun parseQualityCriterion(json: JSONObject): QualityCriterion {
    val required = json.optBoolean("required")
    var result: QualityCriterion.Result? = null
    val resultString = optJsonString(json, "result")
    if (resultString != null) {
      try {
        result = QualityCriterion.Result.valueOf(resultString)
      } catch (ignored: IllegalArgumentException) {
        return QualityCriterion(required, result)
      }
    }
    return QualityCriterion(required, result)
  }

  /**
   * Selects which server path parseImage uses for the image.
   */
  internal enum class ImageType {
    VIZ_FRONT,
    VIZ_BACK,
    MRZ,
    VIZ_IMAGE_FRONT,
    VIZ_IMAGE_BACK,
    VIZ_IMAGE_CUSTOM
  }
}
