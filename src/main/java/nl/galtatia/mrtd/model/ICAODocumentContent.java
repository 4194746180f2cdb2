package nl.galtatia.mrtd.model;

/**
 * The content read from an ICAO travel document's chip.
 */
public class ICAODocumentContent extends DocumentContent {

    public enum Gender {
        MALE, FEMALE, UNKNOWN, UNSPECIFIED
    }

    public ICAODocumentContent() {
        super(DocumentType.ICAO_MRTD);
    }

    @Override
    public DocumentContent copy() {
        ICAODocumentContent copy = new ICAODocumentContent();
        for (FaceImage faceImage : getFaceImages()) {
            copy.addFaceImage(faceImage);
        }
        for (Image signatureImage : getSignatureImages()) {
            copy.addSignatureImage(signatureImage);
        }
        return copy;
    }
}
