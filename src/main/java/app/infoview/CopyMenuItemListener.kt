/*
 * Copies an InfoRowView's title, text and error code to the clipboard as one plain-text clip when
 * its menu item is tapped.
 */
package app.infoview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.MenuItem

class CopyMenuItemListener(private val owner: InfoRowView) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val clipboard = owner.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Nulls become empty strings, so the clip always has three lines; title "Name", text null
        // and code "E1" give "Name\n\nE1".
        val clip = ClipData.newPlainText(null, (owner.title ?: "") + "\n" + (owner.text ?: "") + "\n" + owner.errorCode.orEmpty())
        clipboard.setPrimaryClip(clip)
        // Returning true marks the click as consumed.
        return true
    }
}
