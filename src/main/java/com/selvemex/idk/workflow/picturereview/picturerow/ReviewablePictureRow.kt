/*
 * Shows a horizontal row of pictures that never overscrolls, with each card sized from the row's
 * own width. loadPictures waits for a finished layout if needed, then computes one card width. It
 * sets an adapter that loads each picture flow into a card and posts a runnable that sets the
 * row's height from that width. For a single picture, the runnable also sets the row's width. The
 * item decoration adds the same edge and column gaps that the width formula subtracts.
 */
package com.selvemex.idk.workflow.picturereview.picturerow

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R
import com.selvemex.idk.internal.ImageOverlayBinding
import com.selvemex.idk.internal.fadeIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class ReviewablePictureRow @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attributeSet, defStyleAttr) {

    /**
     * Used as the outer gap at both ends of the row.
     */
    private val pictureSpacing = resources.getDimension(R.dimen.ddySpaceL)
    /**
     * Read from the idk_column_spacing attribute and 0 when unset; used as the gap between
     * neighbouring cards.
     */
    val columnSpacing: Int

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)

        val styledAttributes = context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.idk_ReviewablePictureRow,
            defStyleAttr,
            0
        )
        columnSpacing = styledAttributes
            .getDimension(R.styleable.idk_ReviewablePictureRow_idk_column_spacing, 0f).toInt()
        styledAttributes.recycle()

        addItemDecoration(SpacingItemDecoration(pictureSpacing.toInt(), columnSpacing))
        overScrollMode = OVER_SCROLL_NEVER
    }

    /**
     * With one or two pictures, two cards plus one column gap and two edge gaps fill the width
     * exactly. With more, the width is divided by 2.5, so half a card shows at the end. For
     * example, width 1000, column gap 20 and edge gap 24 give (1000-20-48)/2 = 466, or 932/2.5 =
     * 372.
     */
    fun loadPictures(
        pictureFlows: List<Flow<Bitmap?>>,
        aspectRatio: Float?,
        onPictureClicked: (imageView: ImageView, picture: Flow<Bitmap?>) -> Unit
    ) {
        // The width is only meaningful after layout, so if no layout has happened yet or one is
        // pending, the work waits for the next layout change.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener is removed first so the cards are built once and not again on
                    // later layout changes.
                    view.removeOnLayoutChangeListener(this)

                    val picturesSize = pictureFlows.size
                    val itemWidth = if (picturesSize <= 2) {
                        (view.width - columnSpacing - (2 * pictureSpacing).toInt()) / 2
                    } else {
                        ((view.width - columnSpacing - 2 * pictureSpacing) / 2.5).toInt()
                    }
                    // Posted so the height change runs after the current layout pass instead of
                    // inside it.
                    post(PostLayoutRunnable(this@ReviewablePictureRow, picturesSize, itemWidth, aspectRatio))
                    adapter = ReviewPictureAdapter(context, pictureFlows, itemWidth, onPictureClicked)
                }
            })

        } else {
            val picturesSize = pictureFlows.size
            val itemWidth = if (picturesSize <= 2) {
                (width - columnSpacing - (2 * pictureSpacing).toInt()) / 2
            } else {
                ((width - columnSpacing - 2 * pictureSpacing) / 2.5).toInt()
            }

            post(PostLayoutRunnable(this, picturesSize, itemWidth, aspectRatio))
            adapter = ReviewPictureAdapter(context, pictureFlows, itemWidth, onPictureClicked)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Keeps the layout params width in sync with the laid-out width, since loadPictures sizes the cards
        // from `this.width`.
        layoutParams.width = r - l
    }

    /**
     * Every card gets the same precomputed width, and binding only handles the holder type that
     * this adapter creates.
     */
    private class ReviewPictureAdapter(
        private val context: Context,
        private val rowItems: List<Flow<Bitmap?>>,
        private val pictureWidth: Int,
        private val onPictureClicked: (imageView: ImageView, picture: Flow<Bitmap?>) -> Unit
    ) : Adapter<ViewHolder>() {

        override fun getItemCount(): Int = rowItems.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (holder) {
                is ReviewablePictureViewHolder -> holder.bind(
                    pictureFlow = rowItems[position],
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val viewBinding = ImageOverlayBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            // Set on the inflated root so each card is exactly the width computed by loadPictures.
            viewBinding.rootLayout.layoutParams.width = pictureWidth

            return ReviewablePictureViewHolder(
                viewBinding,
                onPictureClicked
            )
        }

        private class ReviewablePictureViewHolder(
            val viewBinding: ImageOverlayBinding,
            private val onPictureClicked: (imageView: ImageView, bitmap: Flow<Bitmap?>) -> Unit
        ) : ViewHolder(viewBinding.rootLayout) {

            // The load of the picture last bound here; a recycled holder cancels it on its next bind.
            private var pictureJob: Job? = null

            fun bind(
                pictureFlow: Flow<Bitmap?>,
            ) {
                // The card is hidden until the new picture arrives, so a recycled card does not
                // show its previous picture before fading in.
                itemView.alpha = 0f
                pictureJob?.cancel()
                pictureJob = CoroutineScope(Job() + Dispatchers.Main).launch {
                    // flowOn moves the upstream work, such as cropping, to IO while the bitmap is
                    // set on Main. first takes only the first emission, which may be null, and
                    // then stops collecting.
                    viewBinding.iconImage.setImageBitmap(pictureFlow.flowOn(Dispatchers.IO).first())
                    // The name ends in the layout position, so each card gets its own transition
                    // name.
                    viewBinding.iconImage.transitionName = "${TRANSITION_NAME}$layoutPosition"
                    itemView.fadeIn()

                    // Set only after the picture is shown; the click passes the image view and the
                    // same flow, so the receiver can collect it again.
                    viewBinding.iconImage.setOnClickListener {
                        onPictureClicked(viewBinding.iconImage, pictureFlow)
                    }
                }
            }
        }
    }

    private class SpacingItemDecoration(
        private val edgeSpacing: Int,
        private val innerSpacing: Int
    ) : ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            super.getItemOffsets(outRect, view, parent, state)

            // With a single item no branch matches, so that item gets no offsets. With three
            // items, position 0 gets the edge gap on the left, position 1 gets the inner gap on
            // the left, and position 2 gets the inner gap on the left and the edge gap on the
            // right.
            val totalCount = state.itemCount
            val position = parent.getChildAdapterPosition(view)

            if (totalCount > 1 && position == 0) {
                outRect.set(edgeSpacing, 0, 0, 0)
            } else if (totalCount > 1 && position != 0 && position != totalCount - 1) {
                outRect.set(innerSpacing, 0, 0, 0)
            } else if (totalCount > 1 && position == totalCount - 1) {
                outRect.set(innerSpacing, 0, edgeSpacing, 0)
            }
        }
    }

    /**
     * Sets the row's size from the card width. The height is the card width times aspectRatio, or
     * 0.6 times it when no ratio is given: 466 gives 279, or 349 with a ratio of 0.75.
     */
    private class PostLayoutRunnable(
        private val row: ReviewablePictureRow,
        private val size: Int,
        private val pictureWidth: Int,
        private val aspectRatio: Float?
    ) : Runnable {
        override fun run() {
            val params = row.layoutParams

            // A single card makes the row wrap its content, with the card width as its minimum,
            // instead of keeping its earlier width.
            if (size == 1) {
                row.minimumWidth = pictureWidth
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            params.height =
                if (aspectRatio == null) (pictureWidth.toDouble() * 0.6).toInt() else (pictureWidth * aspectRatio).toInt()
            row.layoutParams = params
            row.requestLayout()
        }
    }

    companion object {
        /**
         * The prefix of each card's transition name, followed by the card's position.
         */
        private const val TRANSITION_NAME = "picture_zoom_transition"
    }
}
