package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.List;

/**
 * The NFC side of a session: the tag's technologies, how often a read was tried, and how long it
 * took to find and to read the chip (milliseconds).
 */
public class NFC implements Serializable {

    private Integer readAttempts;
    private List<String> tagTechnology;
    private Boolean NFCTypeA;
    private Boolean NFCTypeB;
    private Long findTime;
    private Long readTime;

    public Integer getReadAttempts() { return readAttempts; }
    public void setReadAttempts(Integer readAttempts) { this.readAttempts = readAttempts; }
    public List<String> getTagTechnology() { return tagTechnology; }
    public void setTagTechnology(List<String> tagTechnology) { this.tagTechnology = tagTechnology; }
    public Boolean getNFCTypeA() { return NFCTypeA; }
    public void setNFCTypeA(Boolean NFCTypeA) { this.NFCTypeA = NFCTypeA; }
    public Boolean getNFCTypeB() { return NFCTypeB; }
    public void setNFCTypeB(Boolean NFCTypeB) { this.NFCTypeB = NFCTypeB; }
    public Long getFindTime() { return findTime; }
    public void setFindTime(Long findTime) { this.findTime = findTime; }
    public Long getReadTime() { return readTime; }
    public void setReadTime(Long readTime) { this.readTime = readTime; }
}
