/*
 * Renders smart cards as rows of NestedSmartCardItemView in a RecyclerView. Each row's label,
 * hint, severity color, icon, click handling and enabled state come from the card's state, its
 * type, its fixed-title flag and the adapter's SmartCardContext. The constructor submits the first
 * list, and SmartCardDiffCallback diffs every later list passed to submitList. onBindViewHolder
 * hands each holder the current cardClickListener, so a listener assigned later reaches only rows
 * bound after that. Each bind writes all of these properties, because recycled views keep whatever
 * the previous card left.
 */
package com.selvemex.idk.internal

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R
import com.selvemex.idk.internal.SmartCardContextStrings.Severity
import com.selvemex.idk.views.smartcard.SmartCardContext
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class SmartCardListAdapter(initialSmartCards: List<SmartCard>, private val smartCardContext: SmartCardContext) :
    ListAdapter<SmartCard, SmartCardListAdapter.SmartCardViewHolder>(SmartCardListAdapter.SmartCardDiffCallback()) {

    /**
     * Read at each bind; null leaves rows unclickable, and rows already on screen keep the
     * listener they were bound with until they are rebound.
     */
    var cardClickListener: ((SmartCard) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmartCardViewHolder {
        return SmartCardViewHolder(NestedSmartCardItemView(parent.context, null, 0))
    }

    override fun onBindViewHolder(holder: SmartCardViewHolder, position: Int) {
        holder.bindCard(getItem(position), smartCardContext, cardClickListener)
    }

    /**
     * Later lists also go through submitList and are compared against this one.
     */
    init {
        submitList(initialSmartCards)
    }

    /**
     * Rows match by id and are rebound when the cards are unequal; for example, a card going from
     * ACTIVE to BLOCKED keeps its id, so its row is updated in place instead of being removed and
     * reinserted.
     */
    class SmartCardDiffCallback : DiffUtil.ItemCallback<SmartCard>() {
        override fun areItemsTheSame(oldItem: SmartCard, newItem: SmartCard): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SmartCard, newItem: SmartCard): Boolean {
            return oldItem == newItem
        }
    }

    class SmartCardViewHolder(view: NestedSmartCardItemView) : RecyclerView.ViewHolder(view) {
        /**
         * With a fixed title, the description is the label and the context text may move to the
         * hint. Otherwise the context text is the label, and the hint stays empty unless the state
         * supplies one.
         */
        fun bindCard(smartCard: SmartCard, smartCardContext: SmartCardContext, clickListener: ((SmartCard) -> Unit)?) {
            (itemView as NestedSmartCardItemView).label =
                if (smartCard.hasFixedTitle()) smartCard.description
                else SmartCardContextStrings.getContextDescription(smartCard, smartCardContext, itemView.context)
            (itemView as NestedSmartCardItemView).hint =
                when (smartCard.state) {
                    // Creating or stateless cards show a hint only when the label holds the fixed
                    // description, so the context text never appears twice.
                    null,
                    SmartCard.State.CREATING ->
                        if (smartCard.hasFixedTitle()) SmartCardContextStrings.getContextDescription(
                            smartCard,
                            smartCardContext,
                            itemView.context
                        ) else null
                    SmartCard.State.BLOCKED -> itemView.context.getString(R.string.authenticators_list_item_blocked)
                    SmartCard.State.AWAITING_PROFESSION_VERIFICATION -> itemView.context.getString(
                        R.string.smartcard_state_awaiting_profession_verification
                    )
                    SmartCard.State.PROFESSION_VERIFICATION_REJECTED -> itemView.context.getString(
                        R.string.smartcard_state_profession_verification_rejected
                    )
                    SmartCard.State.EXPIRED -> itemView.context.getString(R.string.smartcard_state_expired)

                    // The usable states show the expiry text only when isExpiringSoon is true.
                    // Otherwise they look the same as a usable card.
                    SmartCard.State.ACTIVE,
                    SmartCard.State.IN_USE,
                    SmartCard.State.READY_TO_USE,
                    SmartCard.State.AWAITING_FACE_TO_FACE_CHECK ->
                        if (smartCard.isExpiringSoon) {
                            // An expiring usable card shows the expiry text in the hint instead of
                            // the context text, even when it has a fixed title.
                            SmartCardExpiryFormatter(itemView.context).formatExpiryText(smartCard, "", isExpiring = true)
                        } else {
                            if (smartCard.hasFixedTitle()) SmartCardContextStrings.getContextDescription(
                                smartCard,
                                smartCardContext,
                                itemView.context
                            ) else null
                        }
                }
            (itemView as NestedSmartCardItemView).colorState =
                when (smartCard.state) {
                    null,
                    SmartCard.State.CREATING ->
                        Severity.NORMAL
                    SmartCard.State.AWAITING_PROFESSION_VERIFICATION -> Severity.WARNING

                    // Severity follows the hint for usable cards: WARNING exactly when the expiry
                    // text is shown. For example, ACTIVE with isExpiringSoon true gives WARNING,
                    // and false gives NORMAL.
                    SmartCard.State.ACTIVE,
                    SmartCard.State.IN_USE,
                    SmartCard.State.READY_TO_USE,
                    SmartCard.State.AWAITING_FACE_TO_FACE_CHECK -> if (smartCard.isExpiringSoon) Severity.WARNING else Severity.NORMAL
                    SmartCard.State.BLOCKED,
                    SmartCard.State.PROFESSION_VERIFICATION_REJECTED,
                    SmartCard.State.EXPIRED -> Severity.ERROR
                }
            (itemView as NestedSmartCardItemView).setIcon(
                when (smartCard.state) {
                    SmartCard.State.BLOCKED,
                    SmartCard.State.PROFESSION_VERIFICATION_REJECTED ->
                        FontIcon("ban")
                    SmartCard.State.AWAITING_PROFESSION_VERIFICATION ->
                        FontIcon("hourglass-half")
                    SmartCard.State.EXPIRED ->
                        FontIcon("history-reverse-full-times")
                    // States without a state icon fall back to the card type icon
                    SmartCard.State.ACTIVE,
                    SmartCard.State.IN_USE,
                    SmartCard.State.READY_TO_USE,
                    SmartCard.State.AWAITING_FACE_TO_FACE_CHECK,
                    SmartCard.State.CREATING,
                    null -> when (smartCardContext) {
                        // This when is an expression over SmartCard.Type, so a new type fails
                        // compilation until it gets a sign icon here.
                        SmartCardContext.SIGN ->
                            when (smartCard.type) {
                                SmartCard.Type.PERSONAL_LEVEL_0 -> FontIcon("personal-basic")
                                SmartCard.Type.PERSONAL_LEVEL_3 -> FontIcon("personal-advanced")
                                SmartCard.Type.PERSONAL_LEVEL_4 -> FontIcon("personal-qualified")
                                SmartCard.Type.BUSINESS_LEVEL_3 -> FontIcon("business-seal-advanced")
                                SmartCard.Type.BUSINESS_LEVEL_4 -> FontIcon("business-seal-qualified")
                                SmartCard.Type.PROFESSIONAL_LEVEL_3 -> FontIcon("professional-advanced")
                                SmartCard.Type.PROFESSIONAL_LEVEL_4 -> FontIcon("professional-qualified")
                            }
                        SmartCardContext.AUTHENTICATE -> smartCard.type.toIcon()
                    }
                }
            )
            // Holders are recycled, so a row previously bound with a listener must have it
            // cleared. View.setOnClickListener makes the view clickable even for null, which is
            // why setClickable(false) follows it.
            if (clickListener == null) {
                itemView.setOnClickListener(null)
                (itemView as NestedSmartCardItemView).setClickable(false)
            } else itemView.setOnClickListener {
                // Captures the card bound now; a rebind installs a new lambda with the new card.
                clickListener(smartCard)
            }
            (itemView as NestedSmartCardItemView).setEnabled(smartCard.isUsable)
        }
    }
}
