package com.selvemex.idk.internal

/**
 * What a selection screen of the evidence upload hands to its view model
 * (EvidenceUploadSelectionViewModel.handleSelection). No file of the first commit defines it; written from that caller,
 * which names no member.
 */
internal interface EvidenceSelectionEvent
