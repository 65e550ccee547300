/*
 * Rows are built entirely in code. Each holder is an empty vertical LinearLayout that
 * onBindViewHolder clears and refills with text views, plus an image view for a message with an
 * image link. setItems swaps in the whole list and redraws every row. setSizes supplies the image
 * size and corner radius and needs to run before binding, or images get a zero size.
 */
package com.landerex.fm.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.landerex.fm.db.MsgItemType

/**
 * The message box's rows, by MsgItemType.type: 0 header, 1 notifications-off notice, 2 a message
 * (title, body, date and its image), 3 no messages.
 */
class MessageAdapter : RecyclerView.Adapter<MessageAdapter.Holder>() {
    private var items: List<MsgItemType> = emptyList()
    private var imgWidth = 0
    private var imgHeight = 0
    private var radius = 0

    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    fun setSizes(width: Int, height: Int, radius: Int) {
        imgWidth = width
        imgHeight = height
        this.radius = radius
    }

    fun setItems(list: List<MsgItemType>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The row's type doubles as the view type, though every holder is created the same way.
     */
    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val row = holder.row
        // A recycled row still holds the views of its previous item, so they are removed before
        // the new ones are added.
        row.removeAllViews()
        fun text(value: CharSequence?) = row.addView(TextView(row.context).apply { text = value })
        when (item.type) {
            0 -> text("Messages")
            1 -> text(item.spannedText)
            // A type-2 item whose msg is null leaves the row empty.
            2 -> item.msg?.let { msg ->
                text(msg.title)
                text(msg.message)
                text(msg.receivedDate)
                // An empty image link adds no image view at all.
                if (msg.imageLink.isNotEmpty()) {
                    row.addView(ImageView(row.context).apply {
                        // Width and height come from setSizes; until it is called both are 0, so
                        // the image takes no space.
                        layoutParams = LinearLayout.LayoutParams(imgWidth, imgHeight)
                        load(msg.imageLink) { transformations(RoundedCornersTransformation(radius.toFloat())) }
                    })
                }
            }
            else -> text("No messages")
        }
    }
}
