/*
 * Shows each pseudonym group of smart cards as an expandable row whose content is a nested list of
 * that group's cards. generateGroups builds the groups from a flat card list, runs each group
 * title through labelGenerator and gives every group the same hint. onCreateViewHolder sets up a
 * row's layout, icon style and tight spacing. onBindViewHolder fills in the label, hint and icon
 * and attaches a new nested SmartCardListAdapter that carries the current click listener. Setting
 * onClickListener rebinds every row so the nested adapters receive it.
 */
package com.selvemex.idk.views.authenticatorlist.smartcards

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R
import com.selvemex.idk.internal.PseudonymSmartCardGroup
import com.selvemex.idk.internal.SmartCardGroup
import com.selvemex.idk.internal.SmartCardGrouper
import com.selvemex.idk.internal.SmartCardListAdapter
import com.selvemex.idk.views.smartcard.SmartCardContext
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.list.BaseListItemView
import com.selvemex.uicomponents.sdk.list.DDYExpandableListItem

class PseudonymSmartCardGroupAdapter(
    initialSmartCardGroups: List<PseudonymSmartCardGroup>,
    private val smartCardContext: SmartCardContext,
) : ListAdapter<PseudonymSmartCardGroup, PseudonymSmartCardGroupAdapter.CardViewHolder>(SmartCardDiffCallback()) {
    /**
     * Keeps the shared context that each bind passes on to the nested card adapter.
     */
    class CardViewHolder(
        val listItem: DDYExpandableListItem,
        val cardContext: SmartCardContext,
    ) : RecyclerView.ViewHolder(listItem)

    init {
        submitList(initialSmartCardGroups)
    }

    /**
     * The listener is copied into the nested adapters only at bind time. A full refresh is needed,
     * or rows already bound would keep the previous listener.
     */
    var onClickListener: ((SmartCard) -> Unit)? = null
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        // Each row fills the parent's width and wraps its content's height.
        val listItem = DDYExpandableListItem(parent.context, null, 0).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            clipChildren = false
            clipToPadding = false
            iconStyle = BaseListItemView.IconStyle.BorderedIconStyle.RoundedIconStyle(
                size = BaseListItemView.IconStyle.BorderedIconStyle.IconSize.SMALL,
            )

            // Cards inside a group are separated by the XS spacing and drawn without border bars.
            setContentItemDecoration(
                DividerDecoration.create(
                    resources = resources,
                    sizeRes = R.dimen.ddySpaceXS,
                    includeBorder = false,
                ),
            )
        }

        return CardViewHolder(listItem = listItem, cardContext = smartCardContext)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val pseudonymCardGroup = getItem(position)
        // The listener is read once, so every card in this row gets the value current at bind
        // time.
        val clickListener = onClickListener

        with(holder.listItem) {
            label = pseudonymCardGroup.label
            hint = pseudonymCardGroup.hint

            // A fresh nested adapter replaces the previous one on each bind, so recycled rows show
            // nothing from their earlier group.
            setContentAdapter(
                SmartCardListAdapter(pseudonymCardGroup.smartCards, holder.cardContext)
                    .apply {
                        cardClickListener = clickListener

                        notifyDataSetChanged()
                    },
            )

            setIcon(
                iconName = pseudonymCardGroup.iconLigature,
            )
        }
    }

    class SmartCardDiffCallback : DiffUtil.ItemCallback<PseudonymSmartCardGroup>() {
        override fun areContentsTheSame(oldItem: PseudonymSmartCardGroup, newItem: PseudonymSmartCardGroup): Boolean {
            return oldItem == newItem
        }

        /**
         * Groups count as the same item when their labels match, so two groups with the same label
         * are treated as one item by the diff.
         */
        override fun areItemsTheSame(oldItem: PseudonymSmartCardGroup, newItem: PseudonymSmartCardGroup): Boolean {
            return oldItem.label == newItem.label
        }
    }

    companion object {
        @JvmStatic
        fun generateGroups(
            cards: List<SmartCard>,
            hint: CharSequence,
            labelGenerator: (String) -> CharSequence = { it },
        ): List<PseudonymSmartCardGroup> {
            // The groups keep the order and grouping produced by SmartCardGrouper.
            val groups: Iterable<SmartCardGroup> = SmartCardGrouper().toCardItems(cards)

            return groups.map { group ->
                PseudonymSmartCardGroup(
                    label = labelGenerator(group.title),
                    hint = hint,
                    smartCards = group.smartCards,
                )
            }
        }
    }
}
