/*
 * Shows a screen for a link URI passed in by startActivityIntentFor. It puts this app's icon in
 * the left image and checks whether any activity can open the URI with ACTION_VIEW. It then posts
 * the result as a state on the view model's LiveData. The observer registered in onCreate turns
 * that state into the primary button's text, message and click action: either launching the
 * matched intent and finishing, or opening the store listing. The view model is created lazily and
 * forwards the create and destroy lifecycle events to breadcrumb logging.
 */
package com.selvemex.idk.qrflow.ddyappscheme

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ActivityViewModelStoreProvider2
import com.selvemex.idk.internal.AppInstalledState
import com.selvemex.idk.internal.AppNotInstalledState
import com.selvemex.idk.internal.DefaultViewModelExtrasProvider
import com.selvemex.idk.internal.FinishActivityAction
import com.selvemex.idk.internal.ImageResultBinding
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.attachActionbar
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

internal class DDYAppSchemeActivity : AppCompatActivity(), ValueCallback {
    private val bindingHolder: ViewBindingHolder<ImageResultBinding> = ViewBindingHolder()

    /**
     * Created on the first read of value. The factory builds the view model with this activity's
     * package manager, the injector's logger, and a breadcrumb view model tagged with the view
     * model's class name.
     */
    private val viewModelLazy: ViewModelLazy<DDYAppSchemeWorkflowViewModel> = ViewModelLazy(
        DDYAppSchemeWorkflowViewModel::class, 
        ActivityViewModelStoreProvider2(this), 
        ViewModelFactoryProvider {
            val packageManager: PackageManager = this@DDYAppSchemeActivity.packageManager
            val logger: IDKLogger = ServicesInjector.lock.getInstance().logger
            DDYAppSchemeWorkflowViewModel(
                packageManager, 
                logger, 
                BreadcrumbsLoggingViewModel(
                    logger, 
                    DDYAppSchemeWorkflowViewModel::class.java.name
                )
            )
        }, 
        DefaultViewModelExtrasProvider(this)
    )

    private val binding: ImageResultBinding
        get() = bindingHolder.binding

    override fun onCreate(savedInstanceState: Bundle?) {
        // This first access creates the view model, so the create event is logged before
        // super.onCreate runs.
        viewModelLazy.value.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onCreate(savedInstanceState)
        bindingHolder.binding = ImageResultBinding.inflate(layoutInflater)
        setContentView(bindingHolder.binding.root)
        // The URI is required: an intent without URI_EXTRA, such as one not built by
        // startActivityIntentFor, makes the screen throw here.
        val uri: Uri = intent.getParcelableExtra<Uri>("URI_EXTRA")
            ?: throw IllegalStateException("should contain a uri")
        attachActionbar(this, true)?.apply {
            setTitle(getString(R.string.ddy_app_scheme_title))
            setEndAction1(
                DDYActionBarAction(
                    actionIcon = FontIcon("times-regular"), 
                    actionListener = FinishActivityAction(this@DDYAppSchemeActivity)
                ), null
            )
        }
        binding.rightImage.clipToOutline = true
        binding.leftImage.clipToOutline = true
        // The left image shows this app's own icon. Bitmap icons are used as they are, adaptive
        // icons are flattened into a bitmap, and any other drawable type throws
        // IllegalArgumentException.
        val bitmap: Bitmap = packageManager.getApplicationIcon(packageName).run {
            when (this) {
                is BitmapDrawable -> bitmap
                is AdaptiveIconDrawable -> {
                    val width: Int = intrinsicWidth
                    val height: Int = intrinsicHeight
                    foreground.apply {
                        setBounds(0, 0, width, height)
                    }
                    // The background is drawn first and the foreground over it, both at the icon's
                    // intrinsic size on an ARGB_8888 bitmap.
                    val layerDrawable = LayerDrawable(arrayOf(background, foreground))
                    val underlyingBitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(underlyingBitmap)
                    layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
                    layerDrawable.draw(canvas)
                    // Crop the adaptive icon's outer margin on every side
                    val padding: Int = (9 * resources.displayMetrics.density).toInt()
                    // The padding is 9 dp converted to pixels: at density 3.0 it is 27 px, so a
                    // 324 px icon is cropped to 270 px, starting 27 px in from the top-left.
                    Bitmap.createBitmap(
                        underlyingBitmap, 
                        padding, 
                        padding, 
                        underlyingBitmap.width - 2 * padding, 
                        underlyingBitmap.height - 2 * padding
                    )
                }
                else -> throw IllegalArgumentException()
            }
        }
        binding.leftImage.setImageBitmap(bitmap)
        observeWorkflowState()
        val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
        // A non-empty list of default-category activities that accept ACTION_VIEW for the URI
        // counts as installed. The same intent is kept in the state so the launch button can use
        // it later.
        if (!viewModelLazy.value.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            // postValue hands the state to the main thread later, and the observer only receives
            // it once the activity is started.
            viewModelLazy.value.stateLiveData.postValue(
                AppInstalledState(
                    intent = intent
                )
            )
        } else {
            viewModelLazy.value.stateLiveData.postValue(AppNotInstalledState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModelLazy.value.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    private fun observeWorkflowState() {
        // Only the two known states change the UI; any other AppStatusBase value is ignored.
        viewModelLazy.value.stateLiveData.observe(this) { state ->
            when (state) {
                AppNotInstalledState -> showNotInstalledState()
                is AppInstalledState -> showInstalledState(state.intent)
            }
        }
    }

    override fun onResult(event: Any) = Unit

    companion object {
        /** The screen for [uri], started from the link service or another non-activity context. */
        fun startActivityIntentFor(context: Context, uri: Uri): Intent =
            Intent(context, DDYAppSchemeActivity::class.java)
                .putExtra("URI_EXTRA", uri)
    }

    private fun showNotInstalledState() {
        binding.primaryButton.setOnClickListener(::onOpenStoreClick)
        binding.primaryButton.text = getString(R.string.ddy_app_scheme_button_not_installed)
        binding.messageText.text = getString(
            R.string.ddy_app_scheme_description_not_installed, 
            getString(R.string.app_name), 
            getString(R.string.common_app_store_android)
        )
    }

    private fun onOpenStoreClick(view: View) {
        // Tries the store app's market URI first; if no activity handles it, this falls back to
        // the web listing for the same package id.
        try {
            val intent: Intent = Intent(
                Intent.ACTION_VIEW, 
                Uri.parse("market://details?id=com.selvemex")
            )
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            val intent: Intent = Intent(
                Intent.ACTION_VIEW, 
                Uri.parse("https://play.google.com/store/apps/details?id=com.selvemex")
            )
            startActivity(intent)
        }
    }

    private fun showInstalledState(intent: Intent) {
        binding.primaryButton.setOnClickListener { view ->
            onLaunchClick(view, intent)
        }
        binding.primaryButton.text = getString(R.string.ddy_app_scheme_button_installed)
        binding.messageText.text = getString(
            R.string.ddy_app_scheme_description_installed, 
            getString(R.string.app_name)
        )
    }

    /**
     * Finishing after the launch removes this screen from the back stack, so returning from the
     * opened app does not show it again.
     */
    private fun onLaunchClick(view: View, intent: Intent) {
        startActivity(intent)
        finish()
    }

}
