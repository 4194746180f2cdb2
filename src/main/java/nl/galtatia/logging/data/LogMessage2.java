/*
 * Gathers the parts of one log entry into a single timestamped object: app, chip and device
 * details, the Document and its metadata, MRZ OCR and NFC results, VIZ images, library details,
 * API info and a list of exception items. The no-arg constructor gives each message a random UUID
 * and the current time, and the other fields are filled in afterwards through setters in any
 * order. Equality and hashing first defer to Timestamped and then cover all twelve fields declared
 * here, so two messages match only when their identifiers match too.
 */
package nl.galtatia.logging.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import passport.Document;
import nl.galtatia.mrtd.model.Timestamped;

public final class LogMessage2
        extends Timestamped<LogMessage2> {
    private static final long serialVersionUID = 504_328L;
    private AppInfo app;
    private ChipInfo chip;
    private DeviceInfo2 deviceInfo;
    private Document document;
    private DocumentMetadata2 documentMetadata;
    /**
     * Unlike the other fields this one is protected. It stays null until setExceptionLogItems is
     * called, and getExceptionLogItems hands back this same list object, so adding to the returned
     * list changes this message.
     */
    protected List<ExceptionLogItem2> exceptionLogItems;
    private Api api;
    private UUID identifier;
    private Lib2 lib;
    private MrzOcrResult MRZOCR;
    private NfcLog NFC;
    private VizImages viz;

    /**
     * Passes its own class to Timestamped. Because the identifier is random, two freshly built
     * messages practically never compare equal until setIdentifier gives them the same UUID. The
     * timestamp is wall-clock milliseconds since the epoch.
     */
    public LogMessage2() {
        super(LogMessage2.class);
        this.identifier = UUID.randomUUID();
        this.setTimestamp(System.currentTimeMillis());

    }


    public final void setViz(VizImages vizImages) {
        this.viz = vizImages;
    }

    /**
     * True for any LogMessage2 instance; because the class is final, that means exactly this type.
     */
    public final boolean canEqual(Object object) {
        return object instanceof LogMessage2;
    }

    public final Api getApi() {
        return this.api;
    }

    public final AppInfo getApp() {
        return this.app;
    }

    public final ChipInfo getChip() {
        return this.chip;
    }

    /**
     * Checks Timestamped's equals first, then the twelve fields from app to api. Each pair passes
     * when both are null or equal by their own equals, and the first mismatch returns false.
     */
    @Override
    public final boolean equals(Object object) {
        Object object2 = object;
        if (object2 == this) {
            return true;
        }
        if (!(object2 instanceof LogMessage2)) {
            return false;
        }
        LogMessage2 logMessage2 = (LogMessage2) object2;
        logMessage2.getClass();
        if (!super.equals(object2)) {
            return false;
        }
        AppInfo appInfo = this.app;
        Object object3 = logMessage2.app;
        if (appInfo == null ? object3 != null : !appInfo.equals(object3)) {
            return false;
        }
        ChipInfo chipInfo = this.chip;
        object3 = logMessage2.chip;
        if (chipInfo == null ? object3 != null : !chipInfo.equals(object3)) {
            return false;
        }
        DeviceInfo2 deviceInfo2 = this.deviceInfo;
        object3 = logMessage2.deviceInfo;
        if (deviceInfo2 == null ? object3 != null : !deviceInfo2.equals(object3)) {
            return false;
        }
        Document document = this.document;
        Object object4 = logMessage2.document;
        if (document == null ? object4 != null : !document.equals(object4)) {
            return false;
        }
        // List equality is element by element in order, so the same exception items in a different
        // order make the messages unequal.
        object4 = this.exceptionLogItems;
        object3 = logMessage2.exceptionLogItems;
        if (object4 == null ? object3 != null : !((List) object4).equals(object3)) {
            return false;
        }
        // The identifier is compared like any other field, so a message copied field by field
        // equals its source only if the UUID is copied as well.
        UUID uUID = this.identifier;
        object3 = logMessage2.identifier;
        if (uUID == null ? object3 != null : !uUID.equals(object3)) {
            return false;
        }
        Lib2 lib2 = this.lib;
        object3 = logMessage2.lib;
        if (lib2 == null ? object3 != null : !lib2.equals(object3)) {
            return false;
        }
        MrzOcrResult mrzOcrResult = this.MRZOCR;
        object3 = logMessage2.MRZOCR;
        if (mrzOcrResult == null ? object3 != null : !mrzOcrResult.equals(object3)) {
            return false;
        }
        NfcLog nfcLog = this.NFC;
        Object object5 = logMessage2.NFC;
        if (nfcLog == null ? object5 != null : !nfcLog.equals(object5)) {
            return false;
        }
        object5 = this.documentMetadata;
        object3 = logMessage2.documentMetadata;
        if (object5 == null ? object3 != null : !((DocumentMetadata2) object5).equals(object3)) {
            return false;
        }
        object5 = this.viz;
        object3 = logMessage2.viz;
        if (object5 == null ? object3 != null : !((VizImages) object5).equals(object3)) {
            return false;
        }
        object5 = this.api;
        object3 = logMessage2.api;
        if (object5 == null ? object3 != null : !((Api) object5).equals(object3)) {
            return false;
        }
        return true;
    }

    public final DeviceInfo2 getDeviceInfo() {
        return this.deviceInfo;
    }

    public final Document getDocument() {
        return this.document;
    }

    public final DocumentMetadata2 getDocumentMetadata() {
        return this.documentMetadata;
    }

    /**
     * Starts from Timestamped's hash and then, in the same order as equals, multiplies by 59 and
     * adds each field's hash, using 43 for null. For instance, a super hash of 0 with a null app
     * gives 0*59+43=43, and a null chip then gives 43*59+43=2580. Overflow wraps silently.
     */
    @Override
    public final int hashCode() {
        int n = super.hashCode();
        int n2 = 43;
        Object appInfo = this.app;
        n = n * 59 + (appInfo == null ? 43 : appInfo.hashCode());
        appInfo = this.chip;
        n = (n *= 59) + (appInfo == null ? 43 : appInfo.hashCode());
        appInfo = this.deviceInfo;
        n = (n *= 59) + (appInfo == null ? 43 : appInfo.hashCode());
        appInfo = this.document;
        n = (n *= 59) + (appInfo == null ? 43 : appInfo.hashCode());
        appInfo = this.exceptionLogItems;
        n = (n *= 59) + (appInfo == null ? 43 : ((List) appInfo).hashCode());
        appInfo = this.identifier;
        n = (n *= 59) + (appInfo == null ? 43 : appInfo.hashCode());
        appInfo = this.lib;
        n = (n *= 59) + (appInfo == null ? 43 : appInfo.hashCode());
        appInfo = this.MRZOCR;
        n = (n *= 59) + (appInfo == null ? 43 : appInfo.hashCode());
        appInfo = this.NFC;
        n = (n *= 59) + (appInfo == null ? 43 : appInfo.hashCode());
        appInfo = this.documentMetadata;
        n = (n *= 59) + (appInfo == null ? 43 : appInfo.hashCode());
        appInfo = this.viz;
        n = (n *= 59) + (appInfo == null ? 43 : appInfo.hashCode());
        appInfo = this.api;
        n *= 59;
        n += appInfo != null ? appInfo.hashCode() : n2;
        return n;
    }

    public final List<ExceptionLogItem2> getExceptionLogItems() {
        return this.exceptionLogItems;
    }

    public final UUID getIdentifier() {
        return this.identifier;
    }

    public final Lib2 getLib() {
        return this.lib;
    }

    public final MrzOcrResult getMRZOCR() {
        return this.MRZOCR;
    }

    public final NfcLog getNFC() {
        return this.NFC;
    }

    public final VizImages getViz() {
        return this.viz;
    }

    public final void setApi(Api api) {
        this.api = api;
    }

    public final void setApp(AppInfo appInfo) {
        this.app = appInfo;
    }

    public final void setChip(ChipInfo chipInfo) {
        this.chip = chipInfo;
    }

    public final void setDeviceInfo(DeviceInfo2 deviceInfo2) {
        this.deviceInfo = deviceInfo2;
    }

    public final void setDocument(Document document) {
        this.document = document;
    }

    /**
     * Lists the twelve fields under the label LogMessage but includes nothing from Timestamped, so
     * the timestamp does not appear in the output.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LogMessage(app=");
        sb.append(this.app);
        sb.append(", chip=");
        sb.append(this.chip);
        sb.append(", deviceInfo=");
        sb.append(this.deviceInfo);
        sb.append(", document=");
        sb.append(this.document);
        sb.append(", exceptionLogItems=");
        sb.append(this.exceptionLogItems);
        sb.append(", identifier=");
        sb.append(this.identifier);
        sb.append(", lib=");
        sb.append(this.lib);
        sb.append(", MRZOCR=");
        sb.append(this.MRZOCR);
        sb.append(", NFC=");
        sb.append(this.NFC);
        sb.append(", documentMetadata=");
        sb.append(this.documentMetadata);
        sb.append(", viz=");
        sb.append(this.viz);
        sb.append(", api=");
        sb.append(this.api);
        sb.append(")");
        return sb.toString();
    }

    public final void setDocumentMetadata(DocumentMetadata2 documentMetadata) {
        this.documentMetadata = documentMetadata;
    }

    /**
     * Keeps the given ArrayList object itself, not a copy, so later changes by the caller show in
     * this message. Passing null resets the field to null.
     */
    public final void setExceptionLogItems(ArrayList<ExceptionLogItem2> list) {
        this.exceptionLogItems = list;
    }

    /**
     * Replaces the random UUID set by the constructor. Two messages can only be equal if they
     * carry the same UUID here.
     */
    public final void setIdentifier(UUID uUID) {
        this.identifier = uUID;
    }

    public final void setLib(Lib2 lib2) {
        this.lib = lib2;
    }

    public final void setMRZOCR(MrzOcrResult mrzOcrResult) {
        this.MRZOCR = mrzOcrResult;
    }

    public final void setNFC(NfcLog nfcLog) {
        this.NFC = nfcLog;
    }
}
