/*
 * Defers converting one photo through the session's frame buffer until get is called; each call
 * converts again and nothing is cached.
 */
package com.selvemex.idk.internal;

public final class PhotoSupplier implements Supplier {
    public final LivenessCheckSession session;
    public final PhotoRecord photo;

    public PhotoSupplier(LivenessCheckSession session, PhotoRecord photo) {
        this.session = session;
        this.photo = photo;
    }

    @Override
    public final Object get() {
        return this.session.frameBuffer.convert(this.photo);
    }
}
