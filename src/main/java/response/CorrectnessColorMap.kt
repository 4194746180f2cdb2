package response

/**
 * Written from its callers (the orchestration responses of nl.galtatia.iddoc.connector.data.orchestration):
 * the type every orchestration response is; they call no member of it.
 */
interface CorrectnessColorMap
