package app.allavo.verify;

import java.util.logging.Logger;

import edl.EdlDG5File;
import lds.ComFile;
import lds.DG11File;
import lds.DG12File;
import lds.DG1File;
import org.jmrtd.lds.icao.DG2File;

import nl.galtatia.mrtd.model.EDLDocumentContent;
import nl.galtatia.mrtd.model.EDLDocumentContentBuilder;

/**
 * Mutable holder. Callers fill the public fields, and the builder starts from an empty
 * EDLDocumentContent.
 */
public final class EdlDocumentHolder
{
    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd");

    public DG1File dg1File;
    public EdlDG5File dg5File = null;
    /** EF.DG6 holds the holder's face the way an ICAO EF.DG2 does. */
    public DG2File dg6File = null;
    public ComFile comFile;
    public DG11File dg11File;
    public DG12File dg12File;
    public EDLDocumentContentBuilder builder;
    /**
     * Whether face images must be decoded. The only constructor sets this to true, so it is never
     * false.
     */
    public final boolean imageSettings;

    public EdlDocumentHolder()
    {
        builder = new EDLDocumentContentBuilder(new EDLDocumentContent());
        imageSettings = true;
    }
}
