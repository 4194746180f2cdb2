/*
 * Names two metadata requests: document information and device information.
 */
package app.mrz;

public enum MetadataCommand {
    METADATA_GET_DOCUMENT_INFO,
    METADATA_GET_DEVICE_INFO
}
