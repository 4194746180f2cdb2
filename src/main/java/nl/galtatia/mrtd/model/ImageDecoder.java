package nl.galtatia.mrtd.model;

import nl.galtatia.mrtd.util.Completable;

/**
 * Decodes the encoded bytes of an {@link Image} into a platform image of type T.
 */
public interface ImageDecoder<T> {

    Completable<T> decodeImage(Image image);

    Class<T> getReturnType();
}
