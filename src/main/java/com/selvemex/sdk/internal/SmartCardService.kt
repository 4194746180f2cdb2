/*
 * Turns incoming push-notification data maps into NotificationAction values for the SDK caller,
 * and registers the push token for the current account. onPushNotificationReceived wraps the raw
 * map in PushNotification and routes by its type to one private handler per kind. Each handler
 * pulls its entries from data() under keys produced by the companion's decode helpers, reports
 * InvalidInput on the first missing or unparsable entry, and otherwise builds one action. Handlers
 * that need a stored card finish asynchronously inside SmartCardStore's callback, through
 * dispatchSignWithSmartCard or dispatchDeleteSmartCard. The decode helpers keep their loop state
 * in shared objects and guard it with per-helper locks.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.RequesterDevice
import com.selvemex.sdk.SmartCard
import java.text.ParseException

/**
 * Handles push payloads and token registration using four collaborators: the push-token API, the
 * account source, the local smart card store and the user session, which is read and cleared when
 * an account is deleted.
 */
internal class SmartCardService(private val pushTokenApi: PushTokenApi, private val accountProvider: AccountProvider, private val smartCardStore: SmartCardStore, private val userSession: UserSession) : PushNotificationService {
  /**
   * Entry point for a raw notification map; the result reaches the caller only through callback or
   * onError, possibly after this method has returned when a handler waits on the card store.
   */
  override fun onPushNotificationReceived(map: Map<String, String>, callback: (NotificationAction) -> Unit, onError: (SelvemexSDKError) -> Unit) {
    // A map that PushNotification rejects with IllegalArgumentException becomes NotSupported, and
    // the method returns before any type dispatch.
    val notification = try {
      PushNotification(map)
    } catch (e: IllegalArgumentException) {
      onError(SelvemexSDKError.NotSupported)
      return
    }
    // Exhaustive over PushNotification.Type, so a new type will not compile here until it gets a
    // branch.
    when (notification.type()) {
      // TEST reads no data entries and forwards only the notification id.
      PushNotification.Type.TEST -> {
        callback(
          NotificationAction.Test(
            notification.notificationId()!!,
          ),
        )
      }

      // Authentication, sign and confirmation notifications all end in the same SignWithSmartCard
      // action, built by dispatchSignWithSmartCard.
      PushNotification.Type.SMART_CARD_AUTHENTICATION -> {
        handleSmartCardAuthentication(notification, callback, onError)
      }

      PushNotification.Type.PURCHASE_STATUS_UPDATED -> {
        handlePurchaseStatusUpdated(notification, callback, onError)
      }

      PushNotification.Type.SMART_CARD_CONFIRMATION -> {
        handleSmartCardConfirmation(notification, callback, onError)
      }

      PushNotification.Type.ACCOUNT_DELETED -> {
        handleAccountDeleted(notification, callback, onError)
      }

      PushNotification.Type.EVIDENCE_STATUS_UPDATE -> {
        handleEvidenceStatusUpdate(notification, callback, onError)
      }

      PushNotification.Type.SIGN_WITH_SMART_CARD -> {
        handleSignWithSmartCard(notification, callback, onError)
      }

      PushNotification.Type.DELETE_SMART_CARD -> {
        handleDeleteSmartCard(notification, callback, onError)
      }

      PushNotification.Type.RENEW_SMART_CARD -> {
        handleRenewSmartCard(notification, callback, onError)
      }

      PushNotification.Type.NO_MORE_SIGNS_AVAILABLE -> {
        handleNoMoreSignsAvailable(notification, callback, onError)
      }
    }
  }

  /**
   * Registration waits for fetchAccount to deliver an account, then hands the token and both
   * caller callbacks to registerToken, which alone decides success or error.
   */
  override fun setFirebaseToken(token: String, callback: () -> Unit, onError: (SelvemexSDKError) -> Unit) {
    accountProvider.fetchAccount { account ->
      pushTokenApi.registerToken(account, token, callback, onError)
    }
  }

  /**
   * Requires reference, card id, title, description and requester device entries, checked in that
   * order; the first one missing reports InvalidInput and stops.
   */
  private fun handleSignWithSmartCard(notification: PushNotification, callback: (NotificationAction) -> Unit, onError: (SelvemexSDKError) -> Unit) {
    val map = notification.data()
    val reference = map[decodeKeyed((-1 - TextUtils.indexOf("", '0', 0)).toChar(), "", "\u0000\u0000\u0000\u0000", "", View.MeasureSpec.getMode(0) - 1761514777).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val cardId = map[decodeKeyed((24575 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(), "", "\u0000\u0000\u0000\u0000", "", TypedValue.complexToFloat(0).compareTo(0f) + 1589255621).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val title = map[decodeKeyed((ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(), "", "\u0000\u0000\u0000\u0000", "", 1062974062 - Drawable.resolveOpacity(0, 0)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val description = map[decodeShifted(12 - (ViewConfiguration.getScrollBarSize() shr 8), (ViewConfiguration.getWindowTouchSlop() shr 8) + 180, true, "", TextUtils.getTrimmedLength("") + 2).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val requesterDevice = map[decodeKeyed((6485 - TextUtils.indexOf("", '0')).toChar(), "", "\u0000\u0000\u0000\u0000", "", (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2065637741).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // The notification id is checked only after every data entry, and a missing id here reports
    // InternalError rather than InvalidInput.
    val notificationId = notification.notificationId()
    if (notificationId != null) {
      // The card list arrives asynchronously, so the action is emitted after this method has
      // returned.
      smartCardStore.loadSmartCards { cards ->
        dispatchSignWithSmartCard(onError, cardId, requesterDevice, description, title, reference, callback, cards, notificationId)
      }
    } else {
      onError(SelvemexSDKError.InternalError(decodeShifted(42 - (ViewConfiguration.getJumpTapTimeout() shr 16), 174 - AudioTrack.getMaxVolume().compareTo(0f), false, "", 35 - TextUtils.indexOf("", "")).intern()))
    }
  }

  /**
   * Same shape as the sign handler, but the subject entry takes the place of the reference in the
   * payload.
   */
  private fun handleSmartCardAuthentication(notification: PushNotification, callback: (NotificationAction) -> Unit, onError: (SelvemexSDKError) -> Unit) {
    val map = notification.data()
    val cardId = map[decodeKeyed((SystemClock.elapsedRealtime().compareTo(0L) + 24574).toChar(), "", "\u0000\u0000\u0000\u0000", "", View.MeasureSpec.makeMeasureSpec(0, 0) + 1589255621).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val subject = map[decodeKeyed((ViewConfiguration.getTouchSlop() shr 8).toChar(), "", "\u0000\u0000\u0000\u0000", "", ViewConfiguration.getMinimumFlingVelocity() shr 16).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val title = map[decodeKeyed((TextUtils.indexOf("", '0', 0) + 1).toChar(), "", "\u0000\u0000\u0000\u0000", "", TextUtils.lastIndexOf("", '0', 0) + 1062974063).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val requesterDevice = map[decodeKeyed((6486 - View.MeasureSpec.getSize(0)).toChar(), "", "\u0000\u0000\u0000\u0000", "", 2065637742 - ViewConfiguration.getScrollFriction().compareTo(0f)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val description = map[decodeShifted(12 - Color.red(0), View.combineMeasuredStates(0, 0) + 180, true, "", (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 2).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // A missing notification id is treated as bad input here, unlike the sign and delete handlers,
    // which report InternalError.
    val notificationId = notification.notificationId() ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // The subject is passed as the reference argument of dispatchSignWithSmartCard.
    smartCardStore.loadSmartCards { cards ->
      dispatchSignWithSmartCard(onError, cardId, requesterDevice, description, title, subject, callback, cards, notificationId)
    }
  }

  /**
   * The notification id is checked first, so a payload without one fails before any data lookup.
   */
  private fun handlePurchaseStatusUpdated(notification: PushNotification, callback: (NotificationAction) -> Unit, onError: (SelvemexSDKError) -> Unit) {
    val notificationId = notification.notificationId() ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val map = notification.data()
    val accountId = map[decodeKeyed((ViewConfiguration.getWindowTouchSlop() shr 8).toChar(), "", "\u0000\u0000\u0000\u0000", "", 1120472329 + KeyEvent.getModifierMetaStateMask().toByte()).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val purchaseState = map[decodeKeyed((TextUtils.getOffsetBefore("", 0) + 21796).toChar(), "", "\u0000\u0000\u0000\u0000", "", Color.argb(0, 0, 0, 0)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val subject = map[decodeKeyed((ViewConfiguration.getTapTimeout() shr 16).toChar(), "", "\u0000\u0000\u0000\u0000", "", (Process.getThreadPriority(0) + 20) shr 6).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val description = map[decodeShifted(12 - TypedValue.complexToFloat(0).compareTo(0f), ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 181, true, "", ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 11).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val purchaseId = map[decodeKeyed((ViewConfiguration.getLongPressTimeout() shr 16).toChar(), "", "\u0000\u0000\u0000\u0000", "", -1180274386 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // The date lookup may yield null and is passed to DateParser unchanged; only a ParseException
    // from parsing is turned into InvalidInput.
    val date = try {
      DateParser.parse(map[decodeKeyed((33352 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(), "", "\u0000\u0000\u0000\u0000", "", TextUtils.lastIndexOf("", '0') - 31825150).intern()])
    } catch (e: ParseException) {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // The raw purchase-state text is converted by Purchase.State.fromValue while the action is
    // built, after all required entries have been found.
    callback(NotificationAction.PurchaseStatusUpdated(notificationId, accountId, purchaseId, date, Purchase.State.fromValue(purchaseState), subject, description))
  }

  /**
   * A confirmation is presented to the caller as a signing request on the matching stored card.
   */
  private fun handleSmartCardConfirmation(notification: PushNotification, callback: (NotificationAction) -> Unit, onError: (SelvemexSDKError) -> Unit) {
    val map = notification.data()
    val cardId = map[decodeKeyed((SystemClock.elapsedRealtime().compareTo(0L) + 24574).toChar(), "", "\u0000\u0000\u0000\u0000", "", 1589255622 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val reference = map[decodeKeyed((ViewConfiguration.getLongPressTimeout() shr 16).toChar(), "", "\u0000\u0000\u0000\u0000", "", -1761514777 - TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val title = map[decodeKeyed((-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(), "", "\u0000\u0000\u0000\u0000", "", Color.alpha(0) + 1062974062).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // The id check sits between the data lookups, so a payload missing both the id and the
    // description reports the missing id.
    val notificationId = notification.notificationId()
    if (notificationId == null) {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val description = map[decodeShifted(12 - (ViewConfiguration.getWindowTouchSlop() shr 8), ViewConfiguration.getScrollFriction().compareTo(0f) + 179, true, "", 2 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val requesterDevice = map[decodeKeyed((6486 - Gravity.getAbsoluteGravity(0, 0)).toChar(), "", "\u0000\u0000\u0000\u0000", "", 2065637741 + (ViewConfiguration.getPressedStateDuration() shr 16)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // Completion happens in the store callback, where an unknown card id leads to InvalidInput.
    smartCardStore.loadSmartCards { cards ->
      dispatchSignWithSmartCard(onError, cardId, requesterDevice, description, title, reference, callback, cards, notificationId)
    }
  }

  /**
   * Removes every stored card whose pseudonym matches the notification, and clears the session if
   * one of them belonged to the signed-in user.
   */
  private fun handleAccountDeleted(notification: PushNotification, callback: (NotificationAction) -> Unit, onError: (SelvemexSDKError) -> Unit) {
    val map = notification.data()
    // The pseudonym is the only required entry; no notification id is needed to proceed.
    val pseudonym = map[decodeKeyed(ExpandableListView.getPackedPositionType(0L).toChar(), "", "", "", 1120472327 - ExpandableListView.getPackedPositionChild(0L)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // Both flags are captured by the store callbacks below and read after the loop.
    var deletedCurrentUser = false
    var deletionFailed = false
    smartCardStore.loadSmartCards { cards ->
      // Removes every smart card that belongs to the deleted account.
      for (card in cards) {
        if (card.pseudonym == pseudonym) {
          // Compares the card's internal user id with the session's current user, so the session
          // is cleared only when the active user's own card is removed.
          if (card.internalUserId == userSession.currentUserId()) {
            deletedCurrentUser = true
          }
          // Each matching card is deleted separately; any delete reporting false marks the whole
          // operation as failed.
          smartCardStore.deleteSmartCard(card.id) { deleted ->
            if (!deleted) {
              deletionFailed = true
            }
          }
        }
      }
      // Clearing happens before the failure check, so a partly failed deletion still signs out the
      // current user.
      if (deletedCurrentUser) userSession.clear()
      if (deletionFailed) {
        // A failed delete reports InternalError and no AccountWasDeleted action is sent.
        onError(SelvemexSDKError.InternalError(decodeReversed((Process.myPid() shr 22).toShort(), ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 27, 183299125 - SystemClock.elapsedRealtimeNanos().compareTo(0L), TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f) - 1400324733, (ViewConfiguration.getTapTimeout() shr 16).toByte()).intern()))
        return@loadSmartCards
      }
      // A missing notification id falls back to an empty id instead of failing; the payload tells
      // the caller whether the current user was affected.
      callback(NotificationAction.AccountWasDeleted(notification.notificationId() ?: "", NotificationAction.AccountWasDeleted.AccountDeletionPayload(deletedCurrentUser)))
    }
  }

  /**
   * Requires action id, account id, evidence type, evidence state and a flag entry; each is plain
   * text until converted below.
   */
  private fun handleEvidenceStatusUpdate(notification: PushNotification, callback: (NotificationAction) -> Unit, onError: (SelvemexSDKError) -> Unit) {
    val map = notification.data()
    val actionId = map[decodeKeyed((SystemClock.uptimeMillis().compareTo(0L) - 1).toChar(), "", "\u0000\u0000\u0000\u0000", "", -1555485079 + (KeyEvent.getMaxKeyCode() shr 16)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val accountId = map[decodeKeyed((ViewConfiguration.getTapTimeout() shr 16).toChar(), "", "\u0000\u0000\u0000\u0000", "", 1120472328 + TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val evidenceType = map[decodeKeyed((Color.alpha(0) + 36658).toChar(), "", "\u0000\u0000\u0000\u0000", "", -1673596631 - TextUtils.indexOf("", "", 0)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val evidenceState = map[decodeKeyed(((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 135).toChar(), "", "\u0000\u0000\u0000\u0000", "", -677434233 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val flag = map[decodeKeyed((MotionEvent.axisFromString("") + 1).toChar(), "", "\u0000\u0000\u0000\u0000", "", -1465523675 - (ViewConfiguration.getTouchSlop() shr 8)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // The enum conversions may throw UnsupportedOperationException for unknown values, which
    // becomes InvalidInput; because callback also runs inside this try, the same exception thrown
    // from the caller's callback is reported the same way.
    try {
      val payload = NotificationAction.EvidenceStatusUpdate.EvidenceStatusUpdatePayload(
        accountId,
        NotificationAction.EvidenceStatusUpdate.EvidenceType.fromValue(evidenceType),
        NotificationAction.EvidenceStatusUpdate.State.fromValue(evidenceState),
        flag.toBoolean(),
      )
      callback(NotificationAction.EvidenceStatusUpdate(actionId, payload))
    } catch (e: UnsupportedOperationException) {
      onError(SelvemexSDKError.InvalidInput)
    }
  }

  /**
   * The callback is typed to DeleteSmartCard, so this path can only emit a deletion action.
   */
  private fun handleDeleteSmartCard(notification: PushNotification, callback: (NotificationAction.DeleteSmartCard) -> Unit, onError: (SelvemexSDKError) -> Unit) {
    val map = notification.data()
    val reference = map[decodeKeyed((AndroidCharacter.getMirror('0').code - 48).toChar(), "", "\u0000\u0000\u0000\u0000", "", -1761514777 + (ViewConfiguration.getTapTimeout() shr 16)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val cardId = map[decodeKeyed((AndroidCharacter.getMirror('0').code + 24527).toChar(), "", "\u0000\u0000\u0000\u0000", "", 1589255621 - View.combineMeasuredStates(0, 0)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val title = map[decodeKeyed(TextUtils.getCapsMode("", 0, 0).toChar(), "", "\u0000\u0000\u0000\u0000", "", TextUtils.indexOf("", "", 0) + 1062974062).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val description = map[decodeShifted(Color.alpha(0) + 12, 180 - TextUtils.getOffsetAfter("", 0), true, "", 1 - Process.getGidForName("")).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val requesterDevice = map[decodeKeyed((ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 6485).toChar(), "", "\u0000\u0000\u0000\u0000", "", 2065637741 - ExpandableListView.getPackedPositionGroup(0L)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // As in the sign handler, a missing notification id reports InternalError after all data
    // entries have been found.
    val notificationId = notification.notificationId()
    if (notificationId != null) {
      smartCardStore.loadSmartCards { cards ->
        dispatchDeleteSmartCard(onError, requesterDevice, description, title, reference, callback, cardId, cards, notificationId)
      }
    } else {
      onError(SelvemexSDKError.InternalError(decodeShifted(43 - SystemClock.currentThreadTimeMillis().compareTo(-1L), 173 - AudioTrack.getMinVolume().compareTo(0f), false, "", (ViewConfiguration.getTapTimeout() shr 16) + 35).intern()))
    }
  }

  /**
   * Checks that three further entries are present without reading them, then resolves the card id
   * against the store.
   */
  private fun handleRenewSmartCard(notification: PushNotification, callback: (NotificationAction.RenewSmartCard) -> Unit, onError: (SelvemexSDKError) -> Unit) {
    val notificationId = notification.notificationId() ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val map = notification.data()
    // A presence-only check: the value is discarded, but its absence rejects the notification.
    if (map[decodeKeyed((ViewConfiguration.getJumpTapTimeout() shr 16).toChar(), "", "\u0000\u0000\u0000\u0000", "", -1761514776 - Process.getElapsedCpuTime().compareTo(0L)).intern()] == null) {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    if (map[decodeShifted((ViewConfiguration.getFadingEdgeLength() shr 16) + 27, ViewConfiguration.getScrollFriction().compareTo(0f) + 180, false, "", Process.getElapsedCpuTime().compareTo(0L) + 3).intern()] == null) {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val cardId = map[decodeKeyed(((ViewConfiguration.getPressedStateDuration() shr 16) + 24575).toChar(), "", "\u0000\u0000\u0000\u0000", "", 1589255621 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    if (map[decodeKeyed(TextUtils.getOffsetBefore("", 0).toChar(), "", "\u0000\u0000\u0000\u0000", "", 1120472328 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern()] == null) {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // Single-card lookup instead of loading the whole list; an unknown id reports InvalidInput.
    smartCardStore.findSmartCard(cardId) { card ->
      if (card == null) {
        onError(SelvemexSDKError.InvalidInput)
      } else {
        callback(NotificationAction.RenewSmartCard(notificationId, card))
      }
    }
  }

  /**
   * Builds a NoMoreSignsAvailable action from seven entries; the date is parsed and the purchase
   * state converted, while the rest are passed as text.
   */
  private fun handleNoMoreSignsAvailable(notification: PushNotification, callback: (NotificationAction) -> Unit, onError: (SelvemexSDKError) -> Unit) {
    val map = notification.data()
    val actionId = map[decodeKeyed(View.MeasureSpec.getSize(0).toChar(), "", "\u0000\u0000\u0000\u0000", "", -1555485079 + ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val accountId = map[decodeKeyed(TextUtils.getCapsMode("", 0, 0).toChar(), "", "\u0000\u0000\u0000\u0000", "", View.combineMeasuredStates(0, 0) + 1120472328).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // As in the purchase handler, only a ParseException maps to InvalidInput; a missing date entry
    // is left to DateParser.
    val date = try {
      DateParser.parse(map[decodeKeyed((33352 - View.getDefaultSize(0, 0)).toChar(), "", "\u0000\u0000\u0000\u0000", "", (ViewConfiguration.getJumpTapTimeout() shr 16) - 31825151).intern()])
    } catch (e: ParseException) {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val details = map[decodeShifted(View.MeasureSpec.getMode(0) + 12, TypedValue.complexToFloat(0).compareTo(0f) + 181, true, "", (ViewConfiguration.getDoubleTapTimeout() shr 16) + 12).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val subject = map[decodeKeyed((ViewConfiguration.getPressedStateDuration() shr 16).toChar(), "", "\u0000\u0000\u0000\u0000", "", CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val purchaseId = map[decodeKeyed((ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(), "", "\u0000\u0000\u0000\u0000", "", KeyEvent.getDeadChar(0, 0) - 1180274386).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    val purchaseState = map[decodeKeyed((21797 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(), "", "\u0000\u0000\u0000\u0000", "", Color.argb(0, 0, 0, 0)).intern()] ?: run {
      onError(SelvemexSDKError.InvalidInput)
      return
    }
    // Purchase.State.fromValue is called outside any try, so its exceptions are not mapped to
    // onError here.
    val payload = NotificationAction.NoMoreSignsAvailable.NoMoreSignsAvailablePayload(accountId, date, details, subject, purchaseId, Purchase.State.fromValue(purchaseState))
    callback(NotificationAction.NoMoreSignsAvailable(actionId, payload))
  }

  /**
   * Emits a SignWithSmartCard action for the card whose id equals cardId, converting the requester
   * text with RequesterDevice.fromString.
   */
  private fun dispatchSignWithSmartCard(onError: (SelvemexSDKError) -> Unit, cardId: String, requesterDevice: String, description: String, title: String, reference: String, callback: (NotificationAction) -> Unit, cards: List<SmartCard>, notificationId: String) {
    // Every card with a matching id gets its own callback, so duplicate ids in the store produce
    // more than one action.
    for (card in cards) {
      if (card.id == cardId) {
        val payload = NotificationAction.SignWithSmartCard.SignPayload(card, RequesterDevice.fromString(requesterDevice), description, title, reference, notificationId)
        callback(NotificationAction.SignWithSmartCard(notificationId, payload))
      }
    }
    // A second pass reports InvalidInput only when no card matched, so a match never also triggers
    // onError.
    if (cards.none { it.id == cardId }) onError(SelvemexSDKError.InvalidInput)
  }

  /**
   * Uses only the first card with a matching id, so at most one deletion action is sent.
   */
  private fun dispatchDeleteSmartCard(onError: (SelvemexSDKError) -> Unit, requesterDevice: String, description: String, title: String, reference: String, callback: (NotificationAction.DeleteSmartCard) -> Unit, cardId: String, cards: List<SmartCard>, notificationId: String) {
    val card = cards.firstOrNull { it.id == cardId } ?: run {
      // An unknown card id reports InternalError here, whereas the sign path reports InvalidInput
      // for the same case.
      onError(SelvemexSDKError.InternalError(decodeShifted(AndroidCharacter.getMirror('0').code - 13, Color.rgb(0, 0, 0) + 16777384, true, "", 28 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern()))
      return
    }
    val payload = NotificationAction.DeleteSmartCard.SmartCardDeletionPayload(card, RequesterDevice.fromString(requesterDevice), description, title, reference)
    callback(NotificationAction.DeleteSmartCard(notificationId, payload))
  }

  /**
   * Holds the constants and scratch state that the three decode helpers mix into their output.
   */
  private companion object {
    /**
     * Subtracted from every character by decodeShifted after the caller's shift is added.
     */
    private var charShift = 75
    /**
     * xorKey, xorChar and xorMask are XORed into every output character of decodeKeyed.
     */
    private var xorKey = 909750141
    private var xorChar = '\u0000'
    private var xorMask = 0L

    /**
     * Parameters of decodeReversed: reverseOffset adjusts the length, reverseFirst the first
     * character and reverseStart the table position; reverseBytes is read when non-null, otherwise
     * reverseShorts.
     */
    private var reverseOffset = 66
    private var reverseFirst = -183299057
    private var reverseStart = 1400324742
    private var reverseBytes: ByteArray? = byteArrayOf()
    private var reverseShorts: ShortArray? = null

    // Decodes a stored string with a rolling four-character key.
    private fun decodeKeyed(seed: Char, state: String, key: String, data: String, offset: Int): String {
      val dataChars = data.toCharArray()
      val keyChars = key.toCharArray()
      val stateChars = state.toCharArray()
      // The loop index and current character live in the shared KeyedCipherState, so the lock
      // keeps concurrent calls from overwriting each other's progress.
      synchronized(KeyedCipherState.lock) {
        // Works on clones, so the caller's state and key arrays are never changed.
        val rollingState = stateChars.clone()
        val rollingKey = keyChars.clone()
        // Seeds the first state slot with the seed character and the third key slot with the
        // offset, so the same data decodes differently for other seeds or offsets.
        rollingState[0] = (seed.code xor rollingState[0].code).toChar()
        rollingKey[2] = (rollingKey[2].code + offset.toChar().code).toChar()
        val length = dataChars.size
        val result = CharArray(length)
        KeyedCipherState.index = 0
        while (KeyedCipherState.index < length) {
          val index = KeyedCipherState.index
          // Slots are used cyclically modulo four: each step reads key slot (i+2)%4 and rewrites
          // slot (i+3)%4 of both key and state.
          val next = (index + 2) % 4
          val last = (index + 3) % 4
          val keyChar = rollingKey[next]
          // Multiply-with-carry step: for state char 3 and key char 5, 3*32718+5 = 98159 gives
          // mixed 98159 % 65535 = 32624 and a carry of 1 stored into the key below.
          val mixed = ((rollingState[index % 4].code * 32718 + keyChar.code) % 65535).toChar()
          KeyedCipherState.current = mixed
          rollingKey[last] = ((rollingState[last].code * 32718 + keyChar.code) / 65535).toChar()
          rollingState[last] = mixed
          val position = KeyedCipherState.index
          // The output char is mixed XOR the data char XOR the three companion constants,
          // truncated to 16 bits.
          result[position] = (mixed.code.toLong() xor dataChars[position].code.toLong() xor xorMask xor xorKey.toLong() xor xorChar.code.toLong()).toInt().toChar()
          KeyedCipherState.index = position + 1
        }
        return String(result)
      }
    }

    // Decodes a stored string by shifting, rotating and optionally reversing its characters.
    private fun decodeShifted(length: Int, shift: Int, reverse: Boolean, data: String, rotation: Int): String {
      val dataChars = data.toCharArray()
      // Its index, current char and rotation are kept in the shared ShiftCipherState, guarded by
      // this lock.
      synchronized(ShiftCipherState.lock) {
        var result = CharArray(length)
        ShiftCipherState.index = 0
        // Each char code becomes code + shift - charShift; with shift 180 and charShift 75 every
        // code rises by 105.
        while (ShiftCipherState.index < length) {
          ShiftCipherState.current = dataChars[ShiftCipherState.index]
          result[ShiftCipherState.index] = (ShiftCipherState.current.code + shift).toChar()
          val index = ShiftCipherState.index
          result[index] = (result[index].code - charShift).toChar()
          ShiftCipherState.index = index + 1
        }
        // Rotates left by rotation: for length 5 and rotation 2, abcde becomes cdeab, with the
        // first two chars copied to the end and the rest moved to the front.
        if (rotation > 0) {
          ShiftCipherState.rotation = rotation
          val copy = CharArray(length)
          System.arraycopy(result, 0, copy, 0, length)
          System.arraycopy(copy, 0, result, length - ShiftCipherState.rotation, ShiftCipherState.rotation)
          System.arraycopy(copy, ShiftCipherState.rotation, result, 0, length - ShiftCipherState.rotation)
        }
        // Reversal runs after the rotation, so cdeab becomes baedc.
        if (reverse) {
          val reversed = CharArray(length)
          ShiftCipherState.index = 0
          while (ShiftCipherState.index < length) {
            reversed[ShiftCipherState.index] = result[length - ShiftCipherState.index - 1]
            ShiftCipherState.index++
          }
          result = reversed
        }
        return String(result)
      }
    }

    // Decodes a stored string by walking its encoded table backwards, each character relative to the previous one.
    private fun decodeReversed(salt: Short, length: Int, first: Int, start: Int, mask: Byte): String {
      // The position and previous character are shared in ReverseCipherState; the lock serialises
      // callers.
      synchronized(ReverseCipherState.lock) {
        val builder = StringBuilder()
        val base = reverseOffset
        // When length + reverseOffset equals -1, the real count is read from the table entry at
        // reverseStart + start instead.
        var count = length + base
        val lengthFromTable = count == -1
        if (lengthFromTable) {
          val bytes = reverseBytes
          count = if (bytes != null) {
            (bytes[reverseStart + start] + base).toByte().toInt()
          } else {
            (reverseShorts!![reverseStart + start] + base).toShort().toInt()
          }
        }
        // A count of zero or less yields an empty string.
        if (count > 0) {
          // Reading starts at the last table slot for this string and walks backwards, skipping
          // the length entry when the count came from the table.
          ReverseCipherState.position = start + count - 2 + reverseStart + (if (lengthFromTable) 1 else 0)
          // The first character comes straight from first + reverseFirst; every later one is
          // relative to its predecessor.
          ReverseCipherState.current = (first + reverseFirst).toChar()
          builder.append(ReverseCipherState.current)
          ReverseCipherState.previous = ReverseCipherState.current
          ReverseCipherState.index = 1
          while (ReverseCipherState.index < count) {
            val bytes = reverseBytes
            if (bytes != null) {
              val value = bytes[ReverseCipherState.position--]
              // Each table value is salted, truncated to the table's element width and XORed with
              // mask, then added to the previous char; previous 65 with an adjusted value of 3
              // gives 68.
              ReverseCipherState.current = (ReverseCipherState.previous.code + ((value + salt).toByte().toInt() xor mask.toInt())).toChar()
            } else {
              val value = reverseShorts!![ReverseCipherState.position--]
              ReverseCipherState.current = (ReverseCipherState.previous.code + ((value + salt).toShort().toInt() xor mask.toInt())).toChar()
            }
            builder.append(ReverseCipherState.current)
            ReverseCipherState.previous = ReverseCipherState.current
            ReverseCipherState.index++
          }
        }
        return builder.toString()
      }
    }
  }
}
