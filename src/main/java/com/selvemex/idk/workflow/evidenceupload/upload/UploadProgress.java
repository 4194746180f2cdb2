/*
 * Base type for upload progress messages. Its one subtype, ProgressChanged, carries an int
 * progress value, and its equality, hashing and text all come from that value alone.
 */
package com.selvemex.idk.workflow.evidenceupload.upload;

public abstract class UploadProgress {
    public UploadProgress() {
    }

    public UploadProgress(int i) {
        this();
    }

    public static final class ProgressChanged extends UploadProgress {
        public final int progress;

        public ProgressChanged(int progress) {
            super(0);
            this.progress = progress;
        }

        @Override
        public final boolean equals(Object obj) {
            // A reference to the same object returns true at once. Otherwise the other object must
            // be a ProgressChanged with the same progress, for example ProgressChanged(40) equals
            // another ProgressChanged(40) but not ProgressChanged(41).
            if (this != obj) {
                if (!(obj instanceof ProgressChanged)) {
                    return false;
                }
                ProgressChanged progressChanged = (ProgressChanged) obj;
                if (this.progress != progressChanged.progress) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // This agrees with equals: equal progress values always give equal hashes.
            return Integer.hashCode(this.progress);
        }

        @Override
        public final String toString() {
            // The text is labelled OnChangeProgress, not with the class name.
            return androidx.camera.core.impl.utils.d_2.f("OnChangeProgress(progress=", this.progress, ")");
        }
    }
}
