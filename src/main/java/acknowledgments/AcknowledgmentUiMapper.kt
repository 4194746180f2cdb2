package acknowledgments

/**
 * Handed to the acknowledgements view model; the list rows are built in
 * FetchAcknowledgmentsContinuation.
 */
class AcknowledgmentUiMapper
