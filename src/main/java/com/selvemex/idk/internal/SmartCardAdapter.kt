/*
 * Shows a list of smart cards in a RecyclerView. Each row is an AuthenticateSmartCardItem, and
 * onSelect is called only when a usable card's row is tapped.
 */
package com.selvemex.idk.internal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R
import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem
import com.selvemex.sdk.SmartCard

internal class SmartCardAdapter(
    private val _smartCards: List<SmartCard>,
    private val onSelect: (SmartCard) -> Unit,
) : RecyclerView.Adapter<SmartCardAdapter.SmartCardViewHolder>() {

    class SmartCardViewHolder(val listItem: AuthenticateSmartCardItem) :
        RecyclerView.ViewHolder(listItem)

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): SmartCardViewHolder {
        return SmartCardViewHolder(
            listItem = AuthenticateSmartCardItem(
                context = parent.context
            ).apply {
                // The spacing dimension is cut to whole pixels and applied as top and bottom
                // padding only. clipToPadding is false, so the item can draw into that space.
                context.resources.getDimension(R.dimen.ddySpaceXXS).toInt().let { space ->
                    setPadding(0, space, 0, space)
                }
                clipToPadding = false
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        )
    }

    override fun onBindViewHolder(holder: SmartCardViewHolder, position: Int) {
        val smartCard = _smartCards[position]
        holder.listItem.apply {
            showTapToRenewMessageWhenExpiring = true
            // Holders are reused across positions, so the listener is cleared for unusable cards.
            // Without that, a row could keep the click listener of a usable card it showed before.
            if (smartCard.isUsable) {
                setOnClickListener { onSelect(smartCard) }
            } else {
                setOnClickListener(null)
            }
            setSmartCardProperties(smartCard)
        }
    }

    /**
     * The count comes from the list given at construction. Nothing in this class changes that list
     * or calls the notify methods.
     */
    override fun getItemCount(): Int = _smartCards.size
}
