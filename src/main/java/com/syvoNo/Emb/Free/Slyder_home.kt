/*
 * Supplies ViewPager pages that each show one image from urls, loaded with Picasso under a
 * progress overlay that hides once the load succeeds. instantiateItem inflates a page, wires a tap
 * handler that opens a web link picked by position, starts the load, adds the page to the
 * container and returns the page view as its key. isViewFromObject and destroyItem rely on that
 * key being the page view itself.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * The length of urls sets the page count, and each position indexes urls directly.
 */
class Slyder_home(private val ctx: Context, private val urls: Array<String>) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(ctx)
    override fun getCount(): Int {
        return urls.size
    }
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // This holds because instantiateItem returns the inflated page as its key object.
        return view == `object`
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        val imageLayout = inflater.inflate(R.layout.hom_sly_lay, container, false)
        val imageView = imageLayout.findViewById<ImageView>(R.id.image)
        imageLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                Toast.makeText(ctx, "Thanks for interested for visit our website: $position", Toast.LENGTH_SHORT).show()
                when (position) {
                    0 -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.demoshop.example/PacageOffers/sell?email="+Uri.encode(Pareson.email)+"&id="+Uri.encode(Pareson.userId)))
                        ctx.startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://demoshop.example"))
                        ctx.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://Demoshop.example"))
                        ctx.startActivity(intent)
                    }
                }
            }
        })
        val linrearLay = imageLayout.findViewById<LinearLayout>(R.id.home_linearLayoutProgress)
        // The overlay is made visible before the load starts, so a reused layout cannot show a
        // stale hidden state.
        linrearLay.setVisibility(View.VISIBLE)
        val progressBar = imageLayout.findViewById<ProgressBar>(R.id.home_progressBar)
        progressBar.setVisibility(View.VISIBLE)
        // fit() resizes the image to the ImageView's measured bounds.
        Picasso.get()
            .load(urls[position])
            .fit()
            .into(imageView, object : Callback {
                override fun onSuccess() {
                    val linrearLay = imageLayout.findViewById<LinearLayout>(R.id.home_linearLayoutProgress)
                    linrearLay.setVisibility(View.GONE)
                    val progressBar = imageLayout.findViewById<ProgressBar>(R.id.home_progressBar)
                    progressBar.setVisibility(View.GONE)
                }
                // On failure the overlay stays visible in place of the image.
                override fun onError(e: Exception?) {
                    val linrearLay = imageLayout.findViewById<LinearLayout>(R.id.home_linearLayoutProgress)
                    linrearLay.setVisibility(View.VISIBLE)
                    val progressBar = imageLayout.findViewById<ProgressBar>(R.id.home_progressBar)
                    progressBar.setVisibility(View.VISIBLE)
                }
            })



        container.addView(imageLayout, 0)
        return imageLayout
    }
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because the key object is the page view returned by instantiateItem.
        container.removeView(`object` as View)
    }
    override fun saveState(): Parcelable? {
        // No pager state is saved, and restoreState ignores whatever it receives.
        return null
    }
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
}
