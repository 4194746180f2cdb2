package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageProxy;

/**
 * One Runnable class serves two call sites; type decides how first and second are cast.
 */
public final class e_2 implements Runnable {

    public final Object first;
    public final int type;
    public final Object second;

    public e_2(int i, Object first, Object second) {
        this.type = i;
        this.first = first;
        this.second = second;
    }

    /** {@inheritDoc} */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                // Type 0 needs a ProcessingNode and its InputPacket; other types cause
                // ClassCastException here.
                ProcessingNode.a((ProcessingNode) this.first, (ProcessingNode.InputPacket) this.second);
                return;
            // Any nonzero type is taken as a TakePictureRequest paired with an ImageProxy.
            default:
                TakePictureRequest.c((TakePictureRequest) this.first, (ImageProxy) this.second);
                return;
        }
    }
}
