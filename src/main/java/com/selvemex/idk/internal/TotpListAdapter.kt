/*
 * Shows TOTP entries as TOTPItem rows in a RecyclerView, reading from the mutable items list.
 * Flags on each item become one-shot actions at bind time: added starts a timer, and copyTotp
 * copies once and is then cleared. The selection and removal callbacks look the item up, act on it
 * and rebind that position.
 */
package com.selvemex.idk.internal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.views.authenticatorlist.CopyTotpAction
import com.selvemex.idk.views.authenticatorlist.ShowDeleteTotpDialogAction
import com.selvemex.idk.views.authenticatorlist.totps.TOTPItem

internal class TotpListAdapter(
    internal val copyCallback: CopyTotpAction,
    private val onItemDelete: ShowDeleteTotpDialogAction,
) : RecyclerView.Adapter<TotpListAdapter.TotpViewHolder>(), SelectionListener {

    var items: MutableList<TotpResult2> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each position is its own view type, so holders are pooled per position and not shared across
     * rows.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onBindViewHolder(holder: TotpViewHolder, index: Int) {
        val item = items[index]
        val totpItem = holder.itemView as TOTPItem

        if (totpItem.shouldUpdate()) {
            totpItem.setTOTP(item.totp)
        } else {
            totpItem.setTOTP(item.totp, false)
        }

        // Hide the divider below the last item in the list
        if (index + 1 == itemCount) totpItem.hideBottomDivider() else totpItem.showBottomDivider()

        if (item.added) {
            totpItem.startAddedStateWithTimer()
        }

        totpItem.copyTOTPCallback = { copyCallback(it) }

        if (item.copyTotp) {
            totpItem.copyTotp()
            // Clearing the flag stops a later rebind from copying again.
            items.getOrNull(index)?.copyTotp = false
        }
    }

    override fun onItemSelected(position: Int) {
        items.getOrNull(position)?.let { onItemDelete(it) }
        notifyItemChanged(position)
    }

    override fun onItemRemoved(position: Int) {
        // Setting the flag and rebinding makes the next bind copy this TOTP.
        items.getOrNull(position)?.let { it.copyTotp = true }
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TotpViewHolder = TotpViewHolder(TOTPItem(parent.context))

    internal class TotpViewHolder(itemView: TOTPItem) : RecyclerView.ViewHolder(itemView)
}
