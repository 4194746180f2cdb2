package app.passport;

import app.face.FaceInfo;
import lombok.EqualsAndHashCode;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * A class that stores the facial biometric information of the document holder (data group DG2).
 */
@Setter
@EqualsAndHashCode
public final class Dg2FaceData implements Serializable {

    private static final long serialVersionUID = 765756L;
    /**
     * Serialization succeeds only if the list implementation and FaceInfo are both serializable.
     */
    private List<FaceInfo> faceInfos;

    @Override
    public String toString() {
        return "ICAODG2(faceInfos=" + faceInfos + ")";
    }
}
