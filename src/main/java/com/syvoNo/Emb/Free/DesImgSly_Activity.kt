/*
 * Shows a product's images in an auto-advancing ViewPager. onCreate requests the image list for
 * the PRODID extra and calls init only after the response has been parsed into urls; init builds
 * the adapter and indicator and starts a Timer. Every three seconds, a step posted to the main
 * thread shows page currentPage and then advances it, while onPageSelected writes manual swipes
 * back into currentPage. onDestroy cancels the timer.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.viewpagerindicator.CirclePageIndicator
import java.util.Timer
import java.util.TimerTask

class DesImgSly_Activity : AppCompatActivity() {

    var IMG : ImageView?=null
    var SGD: ScaleGestureDetector?=null
    var SF:Float=1f
    var matrix: Matrix?=null

        private var currentPage = 0
        private var NUM_PAGES = 0
        private var mPager: ViewPager? = null
        /**
         * Assigned in the response listener just before init reads it, so init must not run any
         * earlier.
         */
        private lateinit var urls: Array<String>
        private var swipeTimer: Timer? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_des_img_sly_)
            // When email is empty, the activity hands over to MainActivity, and the return keeps
            // any request from being queued.
            if(Pareson.email==""){
                startActivity(Intent(this,MainActivity::class.java))
                finish()
                return
            }
            val pre_id = intent.getStringExtra("PRODID")

            val imgArray = ArrayList<String>()
            val url ="https://api.designstore.example/Des_images?prod_id="+pre_id
            Pareson.queue(this).add(
                JsonArrayRequest(Request.Method.GET,url,null,
                    Response.Listener { response->

                        try {
                            // getJSONObject or getString throws if an element is not an object or
                            // lacks file_path; the catch then shows the message and init never
                            // runs.
                            for(i in 0 until response.length()){
                                val item=response.getJSONObject(i)
                                imgArray.add(item.getString("file_path"))
                            }
                            IMG=findViewById(R.id.myZoomageView)
                            urls=imgArray.toTypedArray()
                            init()
                        }catch (e :Exception){
                            val builder= AlertDialog.Builder(this)
                            builder.setTitle("Message")
                            builder.setMessage(e.message)
                            builder.create().show()
                        }

                    },
                    Response.ErrorListener {error->
                        val builder= AlertDialog.Builder(this)
                        builder.setTitle("Message")
                        builder.setMessage(error.message)
                        builder.create().show()
                    }))

        }

        override fun onDestroy() {
            // Stops further ticks, so none post page changes after destruction.
            swipeTimer?.cancel()
            super.onDestroy()
        }

        private fun init() {

            mPager =findViewById<ViewPager>(R.id.pager)
            mPager!!.adapter= SlidingImage_Adapter(this, urls)

            val indicator = findViewById<CirclePageIndicator>(R.id.indicator)

            indicator.setViewPager(mPager)

            val density = resources.displayMetrics.density
            indicator.radius = 5 * density

            NUM_PAGES =urls.size

            // Auto start of viewpager
            val handler = Handler()
            // Example with 3 pages: the ticks show pages 0, 1 and 2 as currentPage goes up to 3.
            // The fourth tick sees 3 == NUM_PAGES, resets to 0 and shows page 0. With no images,
            // every tick selects item 0.
            val Update = Runnable {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0
                }
                mPager!!.setCurrentItem(currentPage++, true)
            }
            swipeTimer = Timer()
            swipeTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    // run executes on the Timer's thread, so the page change is posted through
                    // handler, which was created in init on the main thread, where views may be
                    // touched.
                    handler.post(Update)
                }
            }, 3000, 3000)

            // Pager listener over indicator
            indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrolled(pos:Int, arg1:Float, arg2:Int) {

                }

                override fun onPageSelected(pos:Int) {
                    currentPage = pos
                }

                override fun onPageScrollStateChanged(pos:Int) {

                }
            } )

        }
    }
