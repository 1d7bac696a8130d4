/*
 * Shows a three-column grid of image URLs taken from the intent, titled by an optional extra, with
 * an up button that closes the screen. Taps on cells are handled by ImageItemAdapter, which opens
 * FullImageActivity.
 */
package com.evlevo.galmetRoad.ui.image

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlevo.galmetRoad.R

class GalleryActivity : AppCompatActivity() {
    private var adapter: ImageItemAdapter? = null

    /**
     * Spacing passed to ImageSpaceDecoration. COUNT_SPAN_GRID sets the column count, and
     * ImageItemAdapter's cell width of a third of the display assumes it.
     */
    private val SPACE_CELL_SIZE: Int = 8
    private val COUNT_SPAN_GRID: Int = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        supportActionBar?.let {
            // A missing title extra gives an empty title rather than the default label.
            if (intent.hasExtra(INTENT_EXTRA_IMAGE_TITLE)) {
                it.title = intent.getStringExtra(INTENT_EXTRA_IMAGE_TITLE)
            } else {
                it.title = ""
            }

            //set action bar color
            it.setBackgroundDrawable(
                ColorDrawable(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.colorPrimary,
                        null
                    )
                )
            )
            //show back button on action bar
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }

        val data = intent.getStringArrayListExtra(INTENT_EXTRA_IMAGE_LIST)

        // With no list extra the RecyclerView gets no layout manager and no adapter, so it shows
        // nothing.
        if (data != null) {
            //image grid list
            findViewById<RecyclerView>(R.id.act_gary_rv_view).layoutManager =
                GridLayoutManager(this, COUNT_SPAN_GRID)
            findViewById<RecyclerView>(R.id.act_gary_rv_view).addItemDecoration(
                ImageSpaceDecoration(SPACE_CELL_SIZE)
            )
            // Fixed size tells RecyclerView that its own bounds do not change with the item count,
            // which avoids relayout when the adapter changes.
            findViewById<RecyclerView>(R.id.act_gary_rv_view).setHasFixedSize(true)
            adapter = ImageItemAdapter(this, data)
            findViewById<RecyclerView>(R.id.act_gary_rv_view).adapter = adapter
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button reports android.R.id.home; returning true marks the event as handled.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


}
