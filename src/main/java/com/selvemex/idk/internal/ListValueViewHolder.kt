/*
 * Holds a list value item as both the row view and a field.
 */
package com.selvemex.idk.internal

import androidx.recyclerview.widget.RecyclerView
import com.selvemex.uicomponents.sdk.list.DDYListValueItem

internal class ListValueViewHolder(val listItem: DDYListValueItem) : RecyclerView.ViewHolder(listItem)
