/*
 * Adapts a list of image URLs to square grid cells that Glide fills, and opens FullImageActivity
 * when a cell is tapped. onCreateViewHolder sizes each cell from the display width and hands one
 * shared click listener to ImageViewHolder. onBindViewHolder stores the list and the position in
 * the image view's tag, which the listener reads back to build the intent.
 */
package com.evlevo.galmetRoad.ui.image

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.util.ArrayList

import kotlin.Pair

class ImageItemAdapter(galleryActivity: Activity, imageList: ArrayList<String>) :
    RecyclerView.Adapter<ImageItemAdapter.ImageViewHolder>() {
    val TAG: String = "ImageItemAdapter"

    var activity: Activity? = galleryActivity
    var dataList: ArrayList<String>

    init {
        dataList = imageList
    }

    /**
     * The cast assumes onBindViewHolder has already replaced the tag. The list goes under a
     * literal key that must equal the text FullImageActivity reads as INTENT_EXTRA_IMAGE_LIST. The
     * index goes under the same text as INTENT_EXTRA_INDEX_CURRENT_IMAGE. Nothing starts when
     * activity is null.
     */
    private val clickListener = View.OnClickListener {
        val tagData = (it.tag as Pair<ArrayList<String>, Int>)
        activity?.startActivity(
            Intent(
                activity,
                FullImageActivity::class.java
            ).putStringArrayListExtra(
                "INTENT_EXTRA_IMAGE_LIST",
                tagData.first
            )
                .putExtra(
                    "INTENT_EXTRA_INDEX_CURRENT_IMAGE",
                    tagData.second
                )
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageViewHolder {
        Log.d(TAG, "onCreateViewHolder: viewType : $viewType")

        //display resolution
        val displayPoint = Point()
        activity?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                it.display?.getRealSize(displayPoint)
            } else {
                it.windowManager.defaultDisplay.getRealSize(displayPoint)
            }
        }
        val displayWidth = displayPoint.x
        val displayHeight = displayPoint.y

        // Each cell is a third of the display width on each side, e.g. a width of 1080 px gives
        // 360x360. If the display size cannot be read, the cell gets no explicit size.
        val frameLayout = if (displayWidth > 0 && displayHeight > 0) {
            CoordinatorLayout(activity!!).apply {
                layoutParams = ViewGroup.LayoutParams(
                    (displayWidth / 3),
                    (displayWidth / 3) * 1
                )
            }
        } else {
            CoordinatorLayout(activity!!)
        }
        val imageView = AppCompatImageView(activity!!).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            tag = "imageView"
        }

        // On API 21 and above the image gets the theme's borderless selectable background as touch
        // feedback.
        val outValue = TypedValue()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity!!.theme.resolveAttribute(
                android.R.attr.selectableItemBackgroundBorderless,
                outValue, true
            )
            imageView.setBackgroundResource(outValue.resourceId)
        }
        frameLayout.addView(imageView)

        return ImageViewHolder(frameLayout, clickListener)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val model = dataList[position]
        // This replaces the "imageView" tag set at creation. The holder already found its view by
        // that tag in its constructor, so it never needs to look it up again.
        holder.imageView.tag = Pair(dataList, position)
        activity?.let {
            Glide.with(it).load(model).into(holder.imageView)
        }
    }

    override fun getItemCount(): Int = dataList.size


    class ImageViewHolder(
        itemView: View,
        clickListener: View.OnClickListener
    ) :
        RecyclerView.ViewHolder(itemView) {


        val imageView: ImageView = itemView.findViewWithTag("imageView")

        init {
            imageView.setOnClickListener(clickListener)
        }

    }
}
