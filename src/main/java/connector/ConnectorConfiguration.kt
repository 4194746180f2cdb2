package connector

/**
 * The settings a connection to the document reader's server is made with.
 */
interface ConnectorConfiguration
