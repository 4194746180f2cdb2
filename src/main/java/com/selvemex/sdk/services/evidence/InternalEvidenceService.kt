package com.selvemex.sdk.services.evidence

import com.selvemex.sdk.EvidenceService

/**
 * Internal evidence service contract extending the public [EvidenceService] API.
 */
internal interface InternalEvidenceService : EvidenceService
