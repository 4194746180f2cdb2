package com.selvemex.sdk.services.smartcard.remote.clients.anonymous
