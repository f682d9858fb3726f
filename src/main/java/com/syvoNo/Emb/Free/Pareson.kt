/*
 * Holds app-wide state in a companion object. Screens read and write the user profile, cart,
 * selected product, filter and package fields directly, and all requests go through one lazily
 * built Volley queue. Every field starts as an empty string or zero, so a screen that reads a
 * field before another screen sets it gets that default.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class Pareson {
    companion object {
        var userId: String = ""
        var userName: String = ""
        var email: String = ""
        var fname: String = ""
        var lname: String = ""
        var mob: String = ""
        var city: String = ""
        var state: String = ""
        var country: String = ""
        var cart_total: String = ""
        var sel_prod_id:String=""
        var sel_prod_price:Int=0
        var sub_cat:String=""
        var cat:String=""
        var cart_item:String=""
        var design_images:String=""
        var refId:String=""
        var wallet:String=""
        var creditPoint:String = ""
        var keyword:String = ""
        var act_pac_name:String =""
        var pac_valid_to:String =""
        var filter_stitch:String=""
        var filter_area:String=""
        var filter_color:String=""
        var filter_height:String=""
        var possition:Int=0
        var mantanence_mode:String=""
        var down_limit:Int=0
        /**
         * Stays null until the first queue call, which builds it from the application context so
         * the queue does not hold the calling activity.
         */
        private var requestQueue: RequestQueue? = null

        /** The one request queue that every screen shares, so that no request starts threads of its own. */
        fun queue(context: Context): RequestQueue =
            requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }
    }
}
