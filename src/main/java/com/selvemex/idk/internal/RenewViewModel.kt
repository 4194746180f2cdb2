package com.selvemex.idk.internal

/** The renewal workflow and its screens name the smart card renewal service RenewViewModel. */
internal typealias RenewViewModel = SmartCardRenewalService
