/*
 * Single-method callback that receives an EvidenceType from its caller.
 */
package com.selvemex.idk.internal;

import com.selvemex.sdk.EvidenceType;

public interface EvidenceTypeSetter {
    void setEvidenceTypeType(EvidenceType evidenceType);
}
