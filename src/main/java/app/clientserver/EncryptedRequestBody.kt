/*
 * Wraps another Body so that its bytes are written through a CMS encryptor for the given
 * certificate, while its headers pass through with the content type renamed to an encrypted
 * variant. The header map is copied first, so the delegate's own map is left unchanged.
 */
package app.clientserver

import java.io.IOException
import java.io.OutputStream
import java.security.cert.Certificate
import java.util.HashMap

import app.body.Body

class EncryptedRequestBody(private val delegate: Body, private val certificate: Certificate) : Body {
  override fun headers(): Map<String, String> {
    val headers = HashMap(delegate.headers())
    if (headers.containsKey("Content-Type")) {
      val contentType = headers["Content-Type"]
      if (contentType != null) {
        // For example, "multipart/mixed; boundary=x" becomes "multipart/encrypted; boundary=x" and
        // "application/json" becomes "application/json-encrypted"; other types pass through
        // unchanged.
        headers["Content-Type"] = contentType.replace("multipart/mixed",
            "multipart/encrypted").replace("application/json",
            "application/json-encrypted")
      }
    }
    return headers
  }

  @Throws(IOException::class)
  override fun writeTo(outputStream: OutputStream) {
    CmsEncryptor.encrypt(outputStream, certificate).use {
      delegate.writeTo(it)
      it.flush()
    }
  }
}
