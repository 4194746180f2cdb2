/*
 * Base list-item view for a smart card that inflates SmartCardItemBinding, reads styled XML
 * attributes, and forwards label, description, icon, colours and loading to the inner
 * smartCardItem view. Subclasses implement setSmartCardProperties and call checkSmartCardStatus,
 * which picks a rendering by card state: default text and type icon, blocked, expired, profession
 * verification pending or rejected, or ready to use with an expiry warning. Warning text is
 * coloured through spans built by applyTextColor, while the blocked path changes the whole
 * description colour. Every property goes through viewBinding, so init must inflate the binding
 * before anything else touches it.
 */
package com.selvemex.idk.views.smartcard

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.selvemex.idk.R
import com.selvemex.idk.internal.SmartCardExpiryFormatter
import com.selvemex.idk.internal.SmartCardItemBinding
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.isExpiringSoon
import com.selvemex.idk.internal.toIcon
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal abstract class SmartCardItem<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the inflated binding, which initViewBinding sets and every property below reads.
     */
    private val viewBindingHolder = ViewBindingHolder<SmartCardItemBinding>()
    private val smartCardStringBuilder = SmartCardExpiryFormatter(context)

    /**
     * Passed to the expiry formatter in the ready-to-use path, so it only takes effect if set
     * before checkSmartCardStatus runs.
     */
    open var showTapToRenewMessageWhenExpiring: Boolean = false

    open var viewBinding: SmartCardItemBinding
        get() = viewBindingHolder.viewBinding
        set(value) {
            viewBindingHolder.viewBinding = value
        }

    init {
        // Inflating comes first because the attribute handling below sets the label, description
        // and icon through viewBinding.
        initViewBinding { SmartCardItemBinding.inflate(LayoutInflater.from(context), this) }
        context.theme.obtainStyledAttributes(attrs, R.styleable.idk_SmartCardItem, defStyleAttr, 0)
            .apply {
                // With no ligature attribute, the null still reaches setIcon, so the icon is
                // cleared rather than left at a default.
                getString(R.styleable.idk_SmartCardItem_idk_iconLigature)
                    ?.let { FontIcon(it) }
                    .let { setIcon(it) }

                if (getBoolean(R.styleable.idk_SmartCardItem_idk_isLoading, false)) {
                    startLoading()
                }

                // label is non-null, so a missing attribute becomes an empty string, while
                // description may stay null.
                label = getText(R.styleable.idk_SmartCardItem_idk_label) ?: ""
                description = getText(R.styleable.idk_SmartCardItem_idk_description)

                // Falls back to the primary text colour when the attribute is absent.
                iconColor = getColor(
                    R.styleable.idk_SmartCardItem_idk_iconColor,
                    ContextCompat.getColor(context, R.color.ddyTextPrimaryColor)
                )
            }

        applyPadding()
    }

    open fun initViewBinding(viewBindingFactory: () -> SmartCardItemBinding): SmartCardItemBinding {
        viewBindingHolder.viewBinding = viewBindingFactory()
        return viewBindingHolder.viewBinding
    }

    abstract fun setSmartCardProperties(smartCard: T)

    private fun applyPadding() {
        viewBinding.smartCardItem.setPadding(
            resources.getDimensionPixelSize(R.dimen.ddySpaceS),
            resources.getDimensionPixelSize(R.dimen.ddySpaceXS),
            resources.getDimensionPixelSize(R.dimen.idk_smart_card_item_right_padding),
            resources.getDimensionPixelSize(R.dimen.idk_smart_card_item_bottom_padding)
        )
    }

    /**
     * Returns a copy of the text with a foreground colour span from startPosition to the end; with
     * SPAN_EXCLUSIVE_INCLUSIVE, text appended at the end would also take the colour.
     */
    private fun CharSequence.applyTextColor(
        @ColorRes colorRes: Int,
        startPosition: Int = 0
    ): CharSequence {
        return SpannableStringBuilder(this).apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                startPosition,
                length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }

    /**
     * Unlike the other states, this colours the whole description through descriptionTextColor
     * rather than a span.
     */
    private fun createBlocked() {
        description = context.getString(R.string.authenticators_list_item_blocked)
        setBlockedState()
    }

    private fun createExpired() {
        setIcon(FontIcon("history-reverse-full-times"))
        val iconDescriptionStringId = context.getString(R.string.smartcard_state_expired)
        val bodyTextColorId = R.color.ddyTextDestructiveColor
        iconColor = ContextCompat.getColor(context, bodyTextColorId)
        description = iconDescriptionStringId.applyTextColor(bodyTextColorId)
    }

    private fun createFace2Face() {
        setIcon(FontIcon("hourglass-half"))
        val bodyTextColorId = R.color.ddyTextWarningColor
        iconColor = ContextCompat.getColor(context, bodyTextColorId)
        val title = context.getString(R.string.authenticate_unlock_awaiting_face_to_face_title)
        description = title.applyTextColor(bodyTextColorId)
    }

    private fun createProfessionalVerification() {
        setIcon(FontIcon("hourglass-half"))
        val bodyTextColorId = R.color.ddyTextWarningColor
        iconColor = ContextCompat.getColor(context, bodyTextColorId)
        val message = context.getString(R.string.smartcard_state_awaiting_profession_verification)
        description = message.applyTextColor(bodyTextColorId)
    }

    private fun createProfessionalVerificationRejected() {
        setIcon(FontIcon("ban"))
        val bodyTextColorId = R.color.ddyTextDestructiveColor
        iconColor = ContextCompat.getColor(context, bodyTextColorId)
        val message =
            context.getString(R.string.smartcard_state_profession_verification_rejected)
        description = message.applyTextColor(bodyTextColorId)
    }

    /**
     * Starts from the default text and type icon, then, for a card close to expiry, replaces the
     * description with the formatted expiry text in the warning colour.
     */
    private fun createReadyToUse(smartCard: SmartCard, baseDescription: String) {
        setDefaultDescriptionAndIcon(smartCard, baseDescription)
        if (smartCard.isExpiringSoon) {
            val message = smartCardStringBuilder.formatExpiryText(
                smartCard,
                baseDescription,
                showTapToRenewMessageWhenExpiring
            )
            val bodyTextColorId = R.color.ddyTextWarningColor
            // With a base description, colouring starts at the first line separator
            val startIndex = if (baseDescription.isNotBlank()) {
                // For example, if the first line separator sits at index 28, characters 28 to the
                // end are coloured and the base text before it keeps its normal colour.
                message.indexOf(System.lineSeparator())
            } else 0
            description = message.applyTextColor(bodyTextColorId, startIndex)
        }
    }

    /**
     * A blank base description leaves the current description untouched instead of clearing it,
     * and the icon always comes from the card type.
     */
    private fun setDefaultDescriptionAndIcon(smartCard: SmartCard, baseDescription: String) {
        if (baseDescription.isNotBlank()) {
            description = baseDescription
        }
        setIcon(smartCard.type.toIcon())
    }

    /**
     * A null state renders like ACTIVE and CREATING. AWAITING_FACE_TO_FACE_CHECK, READY_TO_USE and
     * IN_USE share the ready-to-use path, so among them only the expiry warning can change what is
     * shown.
     */
    fun checkSmartCardStatus(smartCard: SmartCard, baseDescription: String) {
        when (smartCard.state) {
            SmartCard.State.ACTIVE,
            SmartCard.State.CREATING,
            null -> setDefaultDescriptionAndIcon(smartCard, baseDescription)
            SmartCard.State.BLOCKED -> createBlocked()
            SmartCard.State.AWAITING_PROFESSION_VERIFICATION -> createProfessionalVerification()
            SmartCard.State.PROFESSION_VERIFICATION_REJECTED -> createProfessionalVerificationRejected()
            SmartCard.State.AWAITING_FACE_TO_FACE_CHECK,
            SmartCard.State.READY_TO_USE,
            SmartCard.State.IN_USE -> createReadyToUse(smartCard, baseDescription)
            SmartCard.State.EXPIRED -> createExpired()
        }
    }

    /**
     * Forwarded to the inner view, and within this class only setBlockedState assigns it.
     */
    var descriptionTextColor: Int
        get() = viewBinding.smartCardItem.descriptionTextColor
        set(value) = run { viewBinding.smartCardItem.descriptionTextColor = value }

    var label: CharSequence
        get() = viewBinding.smartCardItem.label
        set(value) = run { viewBinding.smartCardItem.label = value }

    var description: CharSequence?
        get() = viewBinding.smartCardItem.description
        set(description) = run { viewBinding.smartCardItem.description = description }

    var iconColor: Int?
        get() = viewBinding.smartCardItem.iconColor
        set(iconColor) = run { viewBinding.smartCardItem.iconColor = iconColor }

    /**
     * Sets both the description and icon colour to the destructive colour and swaps in the ban
     * icon, leaving the description text to the caller.
     */
    internal fun setBlockedState() {
        val blockedColor = ContextCompat.getColor(context, R.color.ddyTextDestructiveColor)
        descriptionTextColor = blockedColor
        iconColor = blockedColor
        setIcon(FontIcon("ban"))
    }

    fun setIcon(icon: FontIcon?) {
        viewBinding.smartCardItem.setFontIcon(icon)
    }

    /**
     * Delegates to the inner view, and init calls this when the isLoading attribute is true.
     */
    fun startLoading() {
        viewBinding.smartCardItem.startLoading()
    }

    fun stopLoading() {
        viewBinding.smartCardItem.stopLoading()
    }
}
