/*
 * Declares four metric categories; the constructor takes no arguments and sets no state.
 */
package app.mrz;

public enum MetricCategory {
    ACCESS_CONTROL,
    LDS_BUFFERING,
    VERIFICATION,
    DOCUMENT;

    MetricCategory() {
    }
}
