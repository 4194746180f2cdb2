/*
 * Checks that RequestPayloadAdapter turns an object into a JSON request body. The adapter writes
 * into a byte stream, which the test reads back as UTF-8 JSON to check which keys are present and
 * the Content-Type header.
 */
package app.body

import java.io.ByteArrayOutputStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import serialization.FieldName

/**
 * The metadata request body: the request's fields as JSON under their FieldName names.
 */
class RequestPayloadAdapterTest {

    /**
     * The third field is passed null and the fourth has no FieldName, so only two keys may appear.
     */
    private class DocumentInfoRequest(
        @field:FieldName("documentCode") val documentCode: String?,
        @field:FieldName("issuingCountry") val issuingCountry: String?,
        @field:FieldName("edlVersion") val edlVersion: String?,
        val unnamed: String = "left out"
    )

    @Test
    fun writesNamedFieldsAndLeavesOutNulls() {
        val body = RequestPayloadAdapter(DocumentInfoRequest("D1", "NLD", null))
        val out = ByteArrayOutputStream()
        body.writeTo(out)

        val json = JSONObject(out.toString("UTF-8"))
        assertEquals("D1", json.getString("documentCode"))
        assertEquals("NLD", json.getString("issuingCountry"))
        assertFalse(json.has("edlVersion"))
        /**
         * A length of two shows that neither the null field nor the unannotated field was written.
         */
        assertEquals(2, json.length())
        assertEquals("application/json", body.headers()["Content-Type"])
    }
}
