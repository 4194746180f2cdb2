/*
 * Pairs a CertStore of candidate certificates with a set of trust anchors under the fixed name
 * csca, as CertUtil.createTrustedCertStore builds it. All fields are final and set once in the
 * constructor, and equals, hashCode and toString read all three of them.
 */
package nl.galtatia.cert;

import java.security.cert.CertStore;
import java.security.cert.TrustAnchor;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Trusted certificate store backed by a {@code CertStore} and a set of trust
 * anchors.
 *
 */
public class DefaultTrustedCertStore implements TrustedCertStore {

    /** The name. */
    public final String name;

    /** This cert store. */
    public final CertStore certStore;

    /**
     * Read-only view over the caller's set, not a copy: later changes to the passed HashSet show
     * through, and a null set makes the constructor throw NullPointerException.
     */
    public final Set<TrustAnchor> trustAnchors;

    public DefaultTrustedCertStore(CertStore certStore, HashSet<TrustAnchor> trustAnchors) {
        this.name = "csca";
        this.certStore = certStore;
        this.trustAnchors = Collections.unmodifiableSet(trustAnchors);
    }

    /**
     * Equal only when certStore, name and trustAnchors are all equal; the same three fields feed
     * hashCode, so equal stores hash alike.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultTrustedCertStore other = (DefaultTrustedCertStore) obj;
        if (certStore == null) {
            if (other.certStore != null) {
                return false;
            }
        } else if (!certStore.equals(other.certStore)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (trustAnchors == null) {
            if (other.trustAnchors != null) {
                return false;
            }
        } else if (!trustAnchors.equals(other.trustAnchors)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((certStore == null) ? 0 : certStore.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((trustAnchors == null) ? 0 : trustAnchors.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DefaultTrustedCertStore [");
        builder.append("name: ").append(name).append(", ");
        // For a store built by CertUtil this prints, for example, DefaultTrustedCertStore [name:
        // csca, certStore: Collection, trustAnchors: 2].
        builder.append("certStore: ").append(certStore.getType()).append(", ");
        builder.append("trustAnchors: ").append(trustAnchors.size());
        builder.append("]");
        return builder.toString();
    }
}
