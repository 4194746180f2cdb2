package ocr.acknowledgments

import android.content.Context
import app.codec.JsonUtils
import com.selvemex.acknowledgements.model.AcknowledgmentsResponse
import model.Acknowledgment
import java.io.InputStream

/**
 * Reads the bundled acknowledgment list from the app assets and maps each entry to an
 * Acknowledgment.
 */
class AcknowledgmentsLoader internal constructor(
    private val context: Context,
    jsonLoader: (InputStream) -> AcknowledgmentsResponse?,
    jsonUtils: JsonUtils
) : AcknowledgmentSource {

    private val responseParser: (InputStream) -> AcknowledgmentsResponse?
    private val fallback: JsonUtils

    init {
        responseParser = jsonLoader
        fallback = jsonUtils
    }

    override fun loadAcknowledgments(): List<Acknowledgment> {
        val assetManager = context.assets
        // AssetManager.open throws if the asset is missing. A null parse result or a null list
        // gives an empty list.
        return responseParser(assetManager.open("content/app_info.json"))
            ?.acknowledgmentsResponses
            ?.map { response ->
                Acknowledgment(
                    response.copyright,
                    response.description,
                    response.license,
                    response.title
                )
            }
            ?: listOf()
    }
}
