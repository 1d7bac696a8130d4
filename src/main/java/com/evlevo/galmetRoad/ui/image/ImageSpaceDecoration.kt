package com.evlevo.galmetRoad.ui.image

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

// extras of GalleryActivity / FullImageActivity (put by DetailActivity and ImageItemAdapter)
const val INTENT_EXTRA_IMAGE_LIST = "INTENT_EXTRA_IMAGE_LIST"
const val INTENT_EXTRA_IMAGE_TITLE = "INTENT_EXTRA_IMAGE_TITLE"

/**
 * image grid spacing: half of [space] on every side of a cell, so neighbouring cells are [space] apart
 */
class ImageSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(space / 2, space / 2, space / 2, space / 2)
    }
}
