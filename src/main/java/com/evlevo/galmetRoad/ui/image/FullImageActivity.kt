/*
 * Shows a swipeable full-screen pager of image URLs passed in through intent extras, starting at a
 * given index. onCreate reads the list and index, attaches PagerRecyclerAdapter to the ViewPager2,
 * registers a page callback, and then jumps to the start index. The callback keeps currentPage,
 * the prev/next buttons and the "n/total" counter in step with the page shown. The click listener
 * moves one page from currentPage, so it depends on that callback keeping currentPage current.
 */
package com.evlevo.galmetRoad.ui.image

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.evlevo.galmetRoad.R

import java.util.ArrayList

import org.apache.commons.lang3.math.NumberUtils

const val INTENT_EXTRA_INDEX_CURRENT_IMAGE = "INTENT_EXTRA_INDEX_CURRENT_IMAGE"

class FullImageActivity : AppCompatActivity() {
    var imageList: ArrayList<String>? = null
    var currentIndex: Int = 0
    var currentPage = 0

    /**
     * Tells the buttons apart by comparing the clicked view with each looked-up button; any other
     * view, which here is the back button, closes the screen. Example: on page 2, prev selects
     * page 1 and next selects page 3.
     */
    private val clickListener = View.OnClickListener {
        if (it == findViewById<AppCompatImageButton>(R.id.act_fimg_btn_prev)) {
            findViewById<ViewPager2>(R.id.act_fimg_vp_main).currentItem = currentPage - 1
        } else if (it == findViewById<AppCompatImageButton>(R.id.act_fimg_btn_next)) {
            findViewById<ViewPager2>(R.id.act_fimg_vp_main).currentItem = currentPage + 1
        } else {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_image)

        //데이터 수신
        imageList = intent.getStringArrayListExtra(INTENT_EXTRA_IMAGE_LIST)
        currentIndex = intent.getIntExtra(INTENT_EXTRA_INDEX_CURRENT_IMAGE, 0)

        //Initialize

        findViewById<AppCompatImageButton>(R.id.act_fimg_btn_prev).visibility = View.GONE
        // The counter shows the start index counted from one, e.g. index 0 of 5 images reads
        // "1/5", before any page has been selected.
        findViewById<AppCompatTextView>(R.id.act_fimg_tv_pager).text =
            "${currentIndex + 1}/${imageList?.size}"

        findViewById<AppCompatImageButton>(R.id.act_fimg_btn_next).setOnClickListener(clickListener)
        findViewById<AppCompatImageButton>(R.id.act_fimg_btn_prev).setOnClickListener(clickListener)
        findViewById<AppCompatImageButton>(R.id.act_fimg_btn_back).setOnClickListener(clickListener)

        // Without a list no adapter is attached, so the pager stays empty while the buttons are
        // still wired.
        if (imageList == null) {
            return
        }
        findViewById<ViewPager2>(R.id.act_fimg_vp_main).adapter = PagerRecyclerAdapter(
            imageList!!,
            this
        )
        findViewById<ViewPager2>(R.id.act_fimg_vp_main).orientation =
            ViewPager2.ORIENTATION_HORIZONTAL
        // This is registered before currentItem is set below, so a jump to a nonzero start index
        // runs through onPageSelected and refreshes the buttons and the counter.
        findViewById<ViewPager2>(R.id.act_fimg_vp_main).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPage = position
                // button
                findViewById<AppCompatImageButton>(R.id.act_fimg_btn_prev).visibility = if (
                    position == NumberUtils.INTEGER_ZERO
                ) View.GONE else View.VISIBLE
                // Next is hidden on the last page, e.g. position 4 of 5 images, just as prev is
                // hidden on position 0.
                findViewById<AppCompatImageButton>(R.id.act_fimg_btn_next).visibility = if (
                    position == imageList!!.size - 1
                ) View.GONE else View.VISIBLE
                //textview
                findViewById<AppCompatTextView>(R.id.act_fimg_tv_pager).text = "${position + 1}/${imageList?.size}"

            }

        })
        findViewById<ViewPager2>(R.id.act_fimg_vp_main).currentItem = currentIndex
    }

    class PagerRecyclerAdapter(
        private val imageList: ArrayList<String>,
        private val activity: Activity
    ) :
        RecyclerView.Adapter<PagerViewHolder>() {
        /**
         * On API R and above the size comes from the activity's display, which may be null and
         * leave the point at 0,0; older versions read the default display. Only a positive width
         * and height give the container and the image MATCH_PARENT parameters so the page fills
         * the pager; the values are not used otherwise.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
            //display resolution
            val displayPoint = Point()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.display?.getRealSize(displayPoint)
            } else {
                activity.windowManager.defaultDisplay.getRealSize(displayPoint)

            }
            val displayWidth = displayPoint.x
            val displayHeight = displayPoint.y

            val imageView = AppCompatImageView(activity)
            val frameLayout = if (displayWidth > 0 && displayHeight > 0) { //create new view
                imageView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                CoordinatorLayout(activity).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            } else CoordinatorLayout(activity)
            // PagerViewHolder finds the image by this tag, so both strings must stay equal.
            imageView.tag = "imageView"
            frameLayout.addView(imageView)


            return PagerViewHolder(frameLayout)
        }

        override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
            holder.bind(imageList[position], activity)
        }

        override fun getItemCount(): Int = imageList.size

    }

    class PagerViewHolder(itemView: CoordinatorLayout) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewWithTag("imageView")

        /**
         * Glide scopes the request to the given context, here the activity, and replaces any
         * earlier load into the same recycled view.
         */
        fun bind(imageUrl: String, context: Context) {
            //load the image url into the imageview
            Glide.with(context).load(imageUrl).into(imageView)

        }

    }


}
