/*
 * Shows one bitmap full screen with zoom and closes when tapped. show() puts the bitmap, screen
 * name and description resource into companion fields and asks the BaseActivity to navigate here,
 * passing the source view along. initViews reads those fields, so only one image can be pending at
 * a time. close() and onDestroy both reset the fields, and a fragment that finds no bitmap closes
 * itself.
 */
package com.pelmelin.core.fragments

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import com.selvemex.R
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.utils.LogUtils
import databinding.ImageFragmentBinding

@Keep
class ImageFragment : BaseFragment() {
    private var _binding: ImageFragmentBinding? = null
    private val binding: ImageFragmentBinding
        get() = _binding!!

    /**
     * Reads an empty string once close or onDestroy has cleared the stored name.
     */
    override val screenName
        get() = SCREEN_NAME ?: ""

    internal fun close() {
        SCREEN_NAME = null
        BITMAP = null
        CONTENT_DESCRIPTION = 0

        // Pops only while attached and while the manager can still run transactions, since popping
        // after state is saved throws IllegalStateException.
        if (isAdded && !parentFragmentManager.isDestroyed && !parentFragmentManager.isStateSaved) parentFragmentManager.popBackStack()
    }

    override fun initViews(rootView: View) {
        super.initViews(rootView)

        if (BITMAP != null) {
            // The same name as TRANSITION_NAME_IMAGE, which the shared-element transition uses to
            // match this view.
            binding.tivImage.transitionName = TRANSITION_NAME_IMAGE
            binding.tivImage.maxZoom = 4f
            binding.tivImage.setImageBitmap(BITMAP)

            // A value of 0 means no description resource was given, so the view keeps its default.
            if (CONTENT_DESCRIPTION != 0) binding.tivImage.contentDescription = binding.tivImage.context.getString(CONTENT_DESCRIPTION)

            // The node is reported as not clickable but gets a click action labeled with the close
            // string, so screen readers announce the tap as closing the image.
            binding.tivImage.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.isClickable = false
                    val context = context ?: return
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, context.getString(R.string.readid_close_image)))
                }
            }

            binding.tivImage.setOnClickListener { close() }
            binding.tivImage.visibility = View.VISIBLE
        } else {
            binding.tivImage.visibility = View.GONE
            LogUtils.d(screenName, "initViews: BITMAP == null")
            // Reached when the fragment is created again after the stored bitmap was cleared, and
            // it leaves right away.
            close()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.readid_fragment_image, container, false)
        _binding = ImageFragmentBinding.bind(rootView)
        // let discards initViews' Unit result and returns the root view.
        return initViews(binding.root).let { binding.root }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the fields again here releases the bitmap even when the fragment was not closed
        // through close().
        SCREEN_NAME = null
        BITMAP = null
        CONTENT_DESCRIPTION = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @Keep
    companion object {
        const val TRANSITION_NAME_IMAGE = "transition_name_image"

        private var SCREEN_NAME: String? = null
        private var BITMAP: Bitmap? = null
        private var CONTENT_DESCRIPTION = 0

        /**
         * Shows image fragment
         *
         * @param activity activity
         * @param bitmap the bitmap displayed in image view
         * @param contentDescription content description string resource
         * @param imageView the source image view
         * @param screenName name of the screen
         */
        @UiThread
        fun show(activity: Activity?, bitmap: Bitmap?, @StringRes contentDescription: Int, imageView: View?, screenName: String) {
            // The call is ignored unless the activity is a BaseActivity and both the bitmap and
            // the source view are non-null.
            if (activity is BaseActivity && bitmap != null && imageView != null) {
                SCREEN_NAME = screenName
                BITMAP = bitmap
                CONTENT_DESCRIPTION = contentDescription
                activity.nextTo(ImageFragment::class.java, null, imageView)
            }
        }
    }
}
