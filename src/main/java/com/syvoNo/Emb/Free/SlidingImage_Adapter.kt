/*
 * ViewPager adapter that shows one remote image per URL. Each page inflates its layout, shows a
 * progress row, and has Picasso load the image with an ItemImageCallback that hides the progress
 * or shows the error. Pages are their own keys, so instantiateItem returns the view and
 * destroyItem removes it, and no paging state is saved.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

class SlidingImage_Adapter(private val context: Context, private val urls: Array<String>) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // Three URLs give three pages, at positions 0 to 2.
        return urls.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false)

        val imageView = imageLayout.findViewById<ImageView>(R.id.myZoomageView)
        val prosly_linearLayoutProgress = imageLayout.findViewById<LinearLayout>(R.id.prosly_linearLayoutProgress)
        prosly_linearLayoutProgress.visibility= View.VISIBLE
        val prosly_progressBar = imageLayout.findViewById<ProgressBar>(R.id.prosly_progressBar)
        prosly_progressBar.visibility= View.VISIBLE
        val txtId = imageLayout.findViewById<TextView>(R.id.sly_prod_id)

        // Both caches are skipped, so a page that is destroyed and rebuilt downloads its image
        // again, and fit() makes Picasso wait for the view's size.
        Picasso.get().load(urls[position]).networkPolicy(NetworkPolicy.NO_CACHE).
        memoryPolicy(MemoryPolicy.NO_CACHE).
        fit().
        centerInside().
        into(imageView, ItemImageCallback(txtId, imageLayout))


        container.addView(imageLayout, 0)
        return imageLayout
    }


    /**
     * Returning null keeps nothing, so restoreState has nothing to apply.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }
}
