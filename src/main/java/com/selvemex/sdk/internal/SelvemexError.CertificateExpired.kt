/*
 * Gives NotificationService this name and adds no members of its own.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.NotificationService

interface CertificateExpired : NotificationService
