/*
 * Collects the ICAO data-group files of one document together with a content builder that is
 * replaced on every with* call. Callers must read builder after setHolderName rather than keep an
 * earlier reference. The constructor starts from an empty ICAODocumentContent and a "yyyyMMdd"
 * date format.
 */
package app.allavo.verify;

import java.text.SimpleDateFormat;
import java.util.logging.Logger;

import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG12File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG7File;

import nl.galtatia.mrtd.model.ICAODocumentContent;
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder;

public final class IcaoDocumentBuilder
{
    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd");

    public DG2File dg2File;
    /** Whether face images must be decoded (handed to MrtdFormatter with each face info). */
    public final boolean imageSettings;
    public DG1File dg1File;
    public COMFile comFile;
    public DG7File dg7File;

    public DG11File dg11File;
    public DG12File dg12File;
    public final SimpleDateFormat dateFormat;
    public ICAODocumentContentBuilder builder;

    public IcaoDocumentBuilder()
    {
        final ICAODocumentContent emptyStorage = new ICAODocumentContent();
        builder = new ICAODocumentContentBuilder(emptyStorage);
        imageSettings = true;
        dateFormat = new SimpleDateFormat("yyyyMMdd");
    }

    /**
     * Sets the holder name and, where the MRZ name allows it, the primary and secondary identifiers.
     */
    public final void setHolderName(final String identityData, final String nameData, final String mrzName)
    {
        // Precondition: mrzName must not be null. A name with no '<' filler is used as is, and no
        // identifiers are set.
        if (!mrzName.contains("<"))
        {
            builder = builder.withNameOfHolder(mrzName);
            return;
        }

        final String basicName = identityData == null ? "" : identityData;
        // Brings identity data into MRZ form for the prefix test below. For example, "Doe, John"
        // becomes "DOE<<JOHN".
        final String nonTransliteratedName = basicName.toUpperCase().replace(", ", "  ").trim().replace(" ", "<");
        String involvement = nameData;

        builder = builder.withNameOfHolder(MrtdFormatter.formatName(mrzName, false));
        // Identifiers are set only when nameData is null or lacks a trailing '<', and the MRZ name
        // starts with the converted identity data. Null identityData becomes "", which every name
        // starts with.
        if ((involvement != null) && (involvement.endsWith("<") || !mrzName.startsWith(nonTransliteratedName)))
        {
            return;
        }

        // The primary identifier is the text before the first "<<". The secondary one comes from
        // what remains after dropping as many characters as the formatted primary has. For
        // example, "DOE<<JOHN<PAUL" gives "DOE" and "JOHN PAUL".
        involvement = MrtdFormatter.formatName(mrzName.split("<<")[0], true);
        final String secondaryIdentifier = MrtdFormatter.formatName(mrzName.substring(involvement.length()), true);
        builder = builder.withPrimaryIdentifier(involvement).withSecondaryIdentifier(secondaryIdentifier);
    }
}
