package com.selvemex.sdk.network
