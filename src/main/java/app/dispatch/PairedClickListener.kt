/*
 * A click listener that holds two arguments and an index, casts them to the types one of three
 * static handlers needs, and forwards them with the clicked view. Index 0 opens a smart card row
 * and index 1 contacts support from the PIN deletion screen. Any other index goes to the picture
 * row handler. The pairing of index and argument types is only checked at click time, by the
 * casts.
 */
package app.dispatch

import android.graphics.Bitmap
import android.view.View
import com.selvemex.idk.internal.DeleteSmartCardPinFragment
import com.selvemex.idk.internal.SmartCardAdapter
import com.selvemex.idk.workflow.picturereview.picturerow.ReviewablePictureRow.ReviewPictureAdapter.ReviewablePictureViewHolder
import com.selvemex.idk.workflow.picturereview.picturerow.ReviewablePictureRow.ReviewPictureAdapter.ReviewablePictureViewHolder.BindPictureCoroutine
import com.selvemex.sdk.SmartCard
import kotlin.jvm.internal.e0_2
import kotlinx.coroutines.flow.Flow

class PairedClickListener(@JvmField val index: Int, @JvmField val first: Any, @JvmField val second: Any) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            // first is the adapter and second the SmartCard bound to the clicked row.
            0 -> SmartCardAdapter.onItemClick(
                first as SmartCardAdapter,
                second as SmartCard,
                view,
            )

            // first is cast to e0_2 and second to the fragment, the opposite slot order from index
            // 0.
            1 -> DeleteSmartCardPinFragment.onContactSupportClicked(
                first as e0_2,
                second as DeleteSmartCardPinFragment,
                view,
            )

            else -> BindPictureCoroutine.onItemClick(
                first as ReviewablePictureViewHolder,
                second as Flow<Bitmap>,
                view,
            )
        }
    }
}
