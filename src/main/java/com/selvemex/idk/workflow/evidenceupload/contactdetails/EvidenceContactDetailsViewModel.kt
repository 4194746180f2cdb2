/*
 * Holds the contact details form state: whether email and phone are enabled, derived once from the
 * notification method list, and the latest validation result, which the fragment both writes and
 * observes. Breadcrumb logging and lifecycle dispatch are delegated to a
 * BreadcrumbsLoggingViewModel built from the logger and this class's name.
 */
package com.selvemex.idk.workflow.evidenceupload.contactdetails

import com.selvemex.idk.base.viewmodel.LifecycleEvent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.NotificationMethod

class EvidenceContactDetailsViewModel internal constructor(
  notificationMethods: ArrayList<NotificationMethod>,
  idkLogger: IDKLogger,
  val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel =BreadcrumbsLoggingViewModel(idkLogger, EvidenceContactDetailsViewModel::class.java.name),
) :
  ViewModel(),
  BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
  LifecycleAwareViewModel {
  /**
   * Set at construction and not changed in this class, which keeps the fragment's non-null reads
   * valid; a list holding only PHONE_NUMBER gives false here and true for phoneEnabled.
   */
  val emailEnabled = MutableLiveData<Boolean>().apply {
    value = notificationMethods.contains(NotificationMethod.EMAIL_ADDRESS)
  }

  val phoneEnabled = MutableLiveData<Boolean>().apply {
    value = notificationMethods.contains(NotificationMethod.PHONE_NUMBER)
  }

  /**
   * Has no value until the first submit, so the fragment's observer does not fire before then.
   */
  val validation = MutableLiveData<ValidationResult>()

  /**
   * Constructor used by the [ViewModel] factory.
   * This delegates to the internal constructor using the SDK's [IDKLogger].
   */
  constructor(notificationMethods: ArrayList<NotificationMethod>) : this(
    notificationMethods,
    ServicesInjector.lock.getInstance().logger
  )

    /** Lifecycle events go to the breadcrumbs logger, as in the other workflow view models. */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
}
