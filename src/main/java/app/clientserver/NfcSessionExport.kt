/*
 * Extends an NFCSession with what is needed to supply active and chip authentication challenges
 * and to write the session into JSON. The AA challenge and session id come from challengeSource,
 * which those getters cast to ChallengeResponse. CA parameters are fetched by posting the DG14
 * contents and session id to the service's getBlindedCAParameters endpoint, encrypted for the
 * certificate when one is set. requestCAChallenge starts that request and getCAChallenge waits up
 * to two seconds for its answer. appendToJson writes document type, access and verification
 * status, selected data files and features into a given object.
 */
package app.clientserver

import android.util.Base64
import jb.AuthConfig
import kb.ChallengeSource
import kb.ConnectorConfiguration
import kb.SessionParams
import httprequest.HttpRequest
import mime.MimePart
import java.math.BigInteger
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.Certificate
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.io.IOException
import nl.galtatia.iddoc.connector.data.ActiveAuthenticationChallengeProvider
import nl.galtatia.iddoc.connector.data.ChipAuthenticationChallengeProvider
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.NFCSession
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class NfcSessionExport : NFCSession,
    ActiveAuthenticationChallengeProvider,
    ChipAuthenticationChallengeProvider {

  /**
   * Files to export besides the fixed ids; null means every file that has content.
   */
  private var fileIds: Set<Short>? = null

  /**
   * When set, the CA request body is encrypted for it; when null the body is sent unencrypted.
   */
  private var certificate: Certificate? = null

  /**
   * Pending or finished CA parameter request, marked transient so Java serialization leaves it
   * out.
   */
  @Transient
  private var caResponseTask: FutureTask<MimePart>? = null

  private lateinit var challengeSource: ChallengeSource

  private lateinit var connectorConfiguration: ConnectorConfiguration

  /**
   * Leaves the lateinit fields unset, so any member that reads them throws
   * UninitializedPropertyAccessException.
   */
  constructor() : super()

  constructor(
      challengeSource: ChallengeSource,
      connectorConfiguration: ConnectorConfiguration,
      fileIds: Set<Short>?,
      certificate: Certificate?,
      nfcSession: NFCSession?
  ) : super(nfcSession) {
    this.challengeSource = challengeSource
    this.connectorConfiguration = connectorConfiguration
    // Copied so later changes to the caller's set do not change what is exported.
    this.fileIds = fileIds?.toHashSet()
    this.certificate = certificate
    if (nfcSession == null) {
      resetNFCSessionData()
    }
  }

  /**
   * True for any source that is not a ChallengeResponse; otherwise that source's isReady decides.
   */
  val isAuthReady: Boolean
    get() = challengeSource !is ChallengeResponse || (challengeSource as ChallengeResponse).isReady

  /**
   * The cast is unchecked, so a source of another type throws ClassCastException, as it does in
   * getAAChallenge.
   */
  fun getChallengeSessionId(): String? {
    return (challengeSource as ChallengeResponse).sessionId
  }

  override fun getAAChallenge(): ByteArray? {
    return (challengeSource as ChallengeResponse).challenge
  }

  /**
   * Starts the request on first use, then waits up to 2000 ms. Timeout, interruption or a failed
   * request gives null, and a timed-out task stays for the next call to wait on. If the request
   * could not be started, the task is null and the result is null.
   */
  override fun getCAChallenge(dg14Contents: ByteArray): SessionParams? {
    if (caResponseTask == null) {
      requestCAChallenge(dg14Contents)
    }
    val result = caResponseTask
    if (result != null) {
      try {
        return AuthParams.ParamsParser.parse(result.get(2000L, TimeUnit.MILLISECONDS))
      } catch (e: InterruptedException) {
      } catch (e: TimeoutException) {
      } catch (e: ExecutionException) {
      }
    }
    return null
  }

  override fun requestCAChallenge(dg14Contents: ByteArray) {
    val task = caResponseTask
    if (task != null) {
      // A running or successfully finished request is kept; only a failed one is requested again
      val keepTask =
          if (task.isDone) {
            try {
              task.get()
              true
            } catch (e: ExecutionException) {
              false
            } catch (e: InterruptedException) {
              true
            }
          } else {
            true
          }
      if (keepTask) {
        return
      }
    }
    try {
      val sessionId = getChallengeSessionId()
      var serviceUrl = (connectorConfiguration as AuthConfig).serviceUrl
      try {
        serviceUrl = URL(serviceUrl, "getBlindedCAParameters")
      } catch (e: MalformedURLException) {
      }
      val requestBody = CaRequestBody(sessionId, dg14Contents)
      // If building or starting the request throws IOException, the previous value, null or a
      // failed task, stays in place.
      caResponseTask =
          HttpRequest(
                  serviceUrl,
                  connectorConfiguration,
                  certificate?.let {
                    EncryptedRequestBody(requestBody, it)
                  } ?: requestBody
              )
              .execute()
    } catch (e: IOException) {
    }
  }

  @Throws(JSONException::class)
  fun appendToJson(json: JSONObject) {
    // Other document types write no documentType field.
    when (documentType) {
      DocumentType.ICAO_MRTD -> json.put("documentType", "ICAO_MRTD")
      DocumentType.EU_EDL -> json.put("documentType", "EU_EDL")
      else -> {}
    }

    // The object is always written, and stays empty when the status is null; putOpt skips null
    // names.
    json.put("accessControlStatus", JSONObject().also { accessJson ->
      accessControlStatus?.let {
        accessJson.putOpt("BAC", it.bac?.name)
        accessJson.putOpt("BACReason", it.bacReason?.name)
        accessJson.putOpt("PACE", it.pace?.name)
        accessJson.putOpt("PACEReason", it.paceReason?.name)
        accessJson.putOpt("EACTA", it.eacta?.name)
        accessJson.putOpt("EACTAReason", it.eactaReason)
        it.paceInfo?.let { pace -> if (pace.t?.isNotEmpty() == true) { accessJson.put("usedPACEAlgorithmOID", pace.t) }
        // The domain parameter id is written only when it is below Int.MAX_VALUE, so toInt cannot
        // overflow.
        if (pace.v < BigInteger.valueOf(Int.MAX_VALUE.toLong())) { accessJson.put("usedPACEDomainParametersID", pace.v.toInt()) } }
        // Null or empty credential lists are left out, and null entries are skipped.
        it.credentialTypesUsed?.takeIf { it.isNotEmpty() }?.let {
          accessJson.put("credentialTypesUsed", JSONArray().also {
            arr -> it.forEach { type -> type?.let { arr.put(it.toString()) } }})
        }
      }
    })

    // Always written. AAResult and CAResult are always present but may be empty, since put with a
    // null value leaves the key out.
    json.put("verificationStatus", JSONObject().also { verificationJson ->
      verificationStatus?.let {
        verificationJson.put("AA", it.aa.name)
        verificationJson.put("AAReason", it.aaReason.name)
        verificationJson.put("DS", it.ds.name)
        verificationJson.put("DSReason", it.dsReason.name)
        verificationJson.put("CS", it.cs.name)
        verificationJson.put("CSReason", it.csReason.name)
        verificationJson.put("HT", it.ht.name)
        verificationJson.put("HTReason", it.htReason.name)

        verificationJson.put("AAResult", JSONObject().also { aaJson ->
          it.aaResult?.response?.let {
            aaJson.put("response", Base64.encodeToString(it, Base64.NO_WRAP))
          }
        })

        verificationJson.put("CAResult", JSONObject().also { caJson ->
          it.eaccaResult?.let {
            caJson.put("keyId", it.keyId?.toByteArray()?.let { Base64.encodeToString(it, Base64.NO_WRAP) })
            caJson.put("pcdPublicKeyBytes", it.pcdPublicKey?.encoded?.let { Base64.encodeToString(it, Base64.NO_WRAP) })
            caJson.put("oid", it.oid)
            caJson.put("encryptedResponseBytes", it.encryptedResponse?.a()?.let { Base64.encodeToString(it, Base64.NO_WRAP) })
          }
        })
      }
    })

    // Files with null content are skipped. Each entry holds the numeric fid and the Base64 content
    // without line breaks.
    json.put("data", JSONArray().also { jsonArray -> data.forEach { file ->
      val include = file?.content?.let {
        // Only include the selected files; these fixed file ids are always included
        file.fid.toInt() == 286 || file.fid.toInt() == 285 ||
            file.fid.toInt() == 270 || file.fid.toInt() == 271 ||
                fileIds.let{set -> set == null || set.contains(file.fid)}
      } ?: false

      if (include) {
        jsonArray.put(JSONObject().also {
          it.put("fid", file.fid.toInt())
          it.put("data", Base64.encodeToString(file.content, Base64.NO_WRAP))
        })
      }
    }})

    // Left out when features is null; each element is appended as it is.
    features?.let {
      json.put("features", JSONArray().also { feat -> it.forEach(feat::put) })
    }
  }

  /**
   * The copy shares the challenge source, configuration and certificate, gets its own fileIds set
   * and starts with no CA task, so it requests CA parameters again.
   */
  override fun copy(): NFCSession {
    return NfcSessionExport(challengeSource, connectorConfiguration, fileIds, certificate, super.copy())
  }

}
