package com.selvemex.sdk

public sealed interface PurchaseActionResolution
