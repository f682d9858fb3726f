/*
 * Stand-in for ViewPagerIndicator's CirclePageIndicator: the builds that a registry serves take the
 * old support-library ViewPager, and the app hands it androidx's. It draws a dot per page of its
 * pager, the current page filled, and passes page changes on to its listener.
 */
package com.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), ViewPager.OnPageChangeListener {

    private var pager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; strokeWidth = 2f }

    var radius = 6f
        set(value) { field = value; invalidate() }

    var currentPage = 0
        private set

    /**
     * Unlike the library, which throws when the pager has no adapter, this stub accepts a null
     * pager or a pager without one.
     */
    fun setViewPager(view: ViewPager?) {
        pager?.removeOnPageChangeListener(this)
        pager = view
        view?.addOnPageChangeListener(this)
        currentPage = view?.currentItem ?: 0
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pager?.adapter?.count ?: return
        val step = radius * 3
        val left = (width - step * (count - 1)) / 2f
        for (page in 0 until count) {
            paint.style = if (page == currentPage) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(left + page * step, height / 2f, radius, paint)
        }
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
        listener?.onPageSelected(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }
}
