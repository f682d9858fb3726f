/*
 * Shows a two-column grid of designs fetched from a remote API for the category and subcategory
 * passed in the launching Intent, narrowed by the filter values held in Pareson. onCreate builds
 * the GET URL and queues a Volley JsonArrayRequest with custom headers. On success each array
 * element becomes a Design, and the list is bound through DesignAdapater, scrolled to
 * Pareson.possition. Volley and parsing failures show an alert with the error message. The menu
 * opens filter, search and download screens, and back clears the Pareson filters before leaving.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.google.android.material.navigation.NavigationView
import com.nex3z.notificationbadge.NotificationBadge
import org.json.JSONArray

class Design_desply : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var badge: NotificationBadge

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_design_desply)

        // An empty email sends the user to MainActivity instead of this screen.
        if(Pareson.email==""){
            val i1 = Intent(this, MainActivity::class.java)
            startActivity(i1)
            finish()
            return
        }

        // getStringExtra returns null when the extra is absent.
        val subcat = intent.getStringExtra("SUBCAT")
        val cat = intent.getStringExtra("CAT")
        Pareson.keyword=""
        // Filled only inside the response callback, after onCreate has already returned.
        var masterList=ArrayList<Design>()

        // SUBCAT and CAT are URL-encoded into the query; a missing extra becomes the text "null".
        var dest1 = "https://app.designstore.example/api/FatchDesign/index_get?sub_cat="+Uri.encode(subcat.toString())+"&cat="+Uri.encode(cat.toString())

        // Append only the filters that are set
        if(Pareson.filter_stitch!=""){
            dest1+="&stitch="+Pareson.filter_stitch
        }
        if(Pareson.filter_area!=""){
            dest1+="&aria="+Pareson.filter_area
        }
        if(Pareson.filter_color!=""){
            dest1+="&color="+Pareson.filter_color
        }
        if(Pareson.filter_height!=""){
            dest1+="&height="+Pareson.filter_height
        }


        // Pareson.queue supplies the RequestQueue this request is added to.
        val requestQueue = Pareson.queue(this)
        // GET with a null body, so only the URL and headers carry the request data.
        val jsonArrayRequest = object : JsonArrayRequest(Method.GET, dest1, null,

            object : Response.Listener<JSONArray> {
                override fun onResponse(response: JSONArray?) {
                    try {

                        // A null response makes the !! throw, which the catch below turns into an
                        // alert. An array of three objects yields three Designs in the same order.
                        for (i in 0 until response!!.length()) {
                            // Each element needs an integer id and price and a string img. A
                            // missing key throws JSONException, ending the loop before the adapter
                            // is set, so nothing is shown.
                            masterList.add(
                                Design(
                                    response.getJSONObject(i).getInt("id"),
                                     response.getJSONObject(i).getInt("price"),
                                    response.getJSONObject(i).getString("img")
                                )
                            )
                        }



                        val adapater = DesignAdapater(this@Design_desply, masterList)

                        // Two columns, so five designs fill three rows with the last one alone.
                        findViewById<RecyclerView>(R.id.rec_view_id).layoutManager = GridLayoutManager(this@Design_desply, 2)

                        findViewById<RecyclerView>(R.id.rec_view_id).adapter = adapater

                        // Zero is already the top, so only a positive saved position triggers a
                        // scroll.
                        if(Pareson.possition>0){
                            findViewById<RecyclerView>(R.id.rec_view_id).scrollToPosition(Pareson.possition)
                        }

                    } catch (e: Exception) {
                        val builder = AlertDialog.Builder(this@Design_desply)
                        builder.setTitle("Message")
                        builder.setMessage(e.message)
                        builder.create().show()

                    }

                }

            }, object : Response.ErrorListener {

                // error may be null, in which case the dialog gets a null message.
                override fun onErrorResponse(error: VolleyError?) {
                    val builder = AlertDialog.Builder(this@Design_desply)
                    builder.setTitle("Message")
                    builder.setMessage(error?.message)

                    builder.create().show()
                }

            }
        ) {
            // The returned map replaces Volley's default headers for this request.
            override fun getHeaders(): MutableMap<String, String> {
                var param = HashMap<String, String>()
                param.put(
                    "X-API-KEY",
                    "YOUR_API_KEY"
                )
                param.put(
                    "Content-Type",
                    "application/x-www-form-urlencoded"
                )
                return param

            }
        }
        // The request runs asynchronously and Volley delivers the callbacks on the main thread.
        requestQueue.add(jsonArrayRequest)
    }



    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home, menu)
        // Assumes a non-null menu, and hides the search action on this screen.
        val searchIcon=menu!!.findItem(R.id.app_bar_search)
        searchIcon.setVisible(false)
        return true
    }


    /**
     * Each handled item starts its screen without finishing this one and returns true, and other
     * items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.filter_menu -> {
                val i1 = Intent(this, Filter::class.java)
                startActivity(i1)
                return true
            }
            R.id.app_bar_search -> {
                val i1 = Intent(this, My_Search::class.java)
                startActivity(i1)
                return true
            }

            R.id.myDownload -> {
                // Cleared before the download screen opens.
                Pareson.sel_prod_id=""
                val i1 = Intent(this, My_Download::class.java)
                startActivity(i1)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }



    /**
     * Back clears all filters so the next listing starts unfiltered, then opens the screen it
     * came from in place of this one.
     */
    override fun onBackPressed() {
        // Closes the filter drawer if it is open, before the screen is left.
        if(findViewById<DrawerLayout>(R.id.drawer_filter_layout).isDrawerOpen(Gravity.START)){
            findViewById<DrawerLayout>(R.id.drawer_filter_layout).closeDrawer(Gravity.START)
        }
        Pareson.filter_stitch=""
        Pareson.filter_color=""
        Pareson.filter_area=""
        Pareson.filter_height=""
        // A non-empty sub_cat returns to Fetch_cetegory with it as SUBCAT, and an empty one goes
        // to Home.
        if(Pareson.sub_cat!=""){
            var intent = Intent(this, Fetch_cetegory::class.java)
            intent.putExtra("SUBCAT", Pareson.sub_cat)
            startActivity(intent)
        }
        else{
            val i1 = Intent(this, Home::class.java)
            startActivity(i1)
        }
        // Finishing keeps this screen off the back stack, since the previous screen was started
        // again.
        finish()
    }

    override fun onPostResume() {
        super.onPostResume()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        TODO("Not yet implemented")
    }


}
