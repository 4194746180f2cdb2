package ocr.acknowledgments

import android.content.Context
import com.selvemex.acknowledgements.model.AcknowledgmentsResponse
import kotlinx.serialization.json.Json

/**
 * Reads the acknowledgements from the asset content/app_info.json.
 */
class AcknowledgmentSource(private val context: Context, private val json: Json) {

    fun fetchAcknowledgments(): List<Acknowledgment> {
        // use closes the reader even when reading fails.
        val text = context.assets.open(ASSET_PATH).bufferedReader().use { it.readText() }
        return json.decodeFromString(AcknowledgmentsResponse.serializer(), text)
            .acknowledgmentsResponses
            .map { Acknowledgment(it.title, it.copyright, it.license, it.description) }
    }

    private companion object {
        const val ASSET_PATH = "content/app_info.json"
    }
}
