package passport;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * The document part of a log message: what the chip's files said of the document (the logged
 * EF.COM, EF.SOD and data groups, by name), without personal data.
 */
public final class Document implements Serializable {

    private static final long serialVersionUID = 1L;

    private final TreeMap<String, String> files = new TreeMap<String, String>();

    public TreeMap<String, String> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        return "Document(files=" + files + ")";
    }
}
