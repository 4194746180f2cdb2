package com.selvemex.idk.internal

// Confirms the renewal when a renewed card can already be fetched, otherwise starts a new renewal.
internal suspend fun renewImplLambda(service: SmartCardRenewalService): Result<*> =
                    if (service.smartCardService.fetchRenewedSmartCard(service.smartCard) != null) {
                        // A non-null fetch result means a renewed card already exists, so only
                        // confirmation remains.
                        service.confirmRenewal()
                    } else {
                        service.initiateRenewal()
                    }
