package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageCaptureException;

/**
 * One Runnable class serves two call sites; type picks which target and cast apply.
 */
public final class d_2 implements Runnable {

    public final Object target;
    public final int type;
    public final ImageCaptureException error;

    public d_2(Object outer, ImageCaptureException exception, int i) {
        this.type = i;
        this.target = outer;
        this.error = exception;
    }

    /** {@inheritDoc} */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                // Type 0 expects target to be a ProcessingRequest, otherwise the cast throws
                // ClassCastException.
                ProcessingNode.e((ProcessingRequest) this.target, this.error);
                return;
            // Every type other than 0 takes this branch and treats target as a TakePictureRequest.
            default:
                TakePictureRequest.a((TakePictureRequest) this.target, this.error);
                return;
        }
    }
}
