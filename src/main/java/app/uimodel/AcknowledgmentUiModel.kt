package app.uimodel

/**
 * One row of the acknowledgements list.
 */
data class AcknowledgmentUiModel(val label: String, val description: String)
