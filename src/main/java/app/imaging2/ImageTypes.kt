package app.imaging2

/** The chip images a result downloads: the holder's face and signature. */
const val FACE_IMAGE = 1
const val SIGNATURE_IMAGE = 2

/** The name of an image type, for log lines. */
fun transformImageTypeToString(imageType: Int): String = when (imageType) {
    FACE_IMAGE -> "face"
    SIGNATURE_IMAGE -> "signature"
    else -> "unknown ($imageType)"
}
