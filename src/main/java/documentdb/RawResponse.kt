package documentdb

import docmetadata.DocumentVersion
import nl.galtatia.mrtd.model.DocumentMetadata

/**
 * The answer of a document metadata lookup: where it came from, the creation time of the
 * database it was found in, and the document version found (null when none matched).
 */
class RawResponse(
    val source: DocumentMetadata.Source,
    val creationTimestamp: Long,
    val documentVersion: DocumentVersion?
)
