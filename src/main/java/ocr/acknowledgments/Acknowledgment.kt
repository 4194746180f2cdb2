package ocr.acknowledgments

/**
 * One library the app uses: its name, copyright line, licence text and what it is.
 */
data class Acknowledgment(
    val name: String,
    val header: String,
    val body: String,
    val description: String
)
