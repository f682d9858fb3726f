/*
 * Shows one design, whose id comes in as the "ID" intent extra, and lets the user download it, buy
 * it or add it to the cart. onCreate first fetches the design's rows as a JSON array and puts them
 * in a one-column list. For each row it also requests an image count, shown as "1/N". Only after
 * that array parses does getDesigndetails fetch the extra images for a second list. The buy and
 * cart buttons read the id and price back from TextViews when clicked and send them with
 * Pareson.email to the cart endpoint. Every request goes through Pareson.queue; every Volley
 * failure and caught exception is shown in an alert dialog with its message.
 */
package com.syvoNo.Emb.Free

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.nex3z.notificationbadge.NotificationBadge

class Details_design : AppCompatActivity() {
    private var badge: NotificationBadge? = null
    lateinit var viewflipper: ViewFlipper
    var myPreferences = "myPrefs"
    private val EMPTY = ""
    private val EMAIL = "email"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details_design)
        title = "Syvono"
        // The id goes into the query strings of both the details request and, later, the
        // extra-images request, so both requests describe the same design.
        val get_Des_Id = intent.getStringExtra("ID")
        // The list is filled only inside the response callback, so the adapter is built after
        // parsing rather than when onCreate runs.
        val det_list = ArrayList<Details>()
        val detailsUrl = "https://app.designstore.example/api/DesignDetails/index_get?id=$get_Des_Id"
        val requestQueue = Pareson.queue(this)
        // The anonymous subclass exists only to override getHeaders. Each array element is a
        // design row. id, price and color are read with getInt, so a non-numeric value throws a
        // JSONException. That exception is caught at the outer catch and shown, and the loop then
        // stops before any adapter is set.
        val jsonArrayRequest = object : JsonArrayRequest(Method.GET, detailsUrl, null, Response.Listener { response ->
            try {
                for (i in 0 until response.length()) {
                    val DesId = response.getJSONObject(i).getInt("id")
                    val DesPrice = response.getJSONObject(i).getInt("price")
                    val DesImg = response.getJSONObject(i).getString("img")
                    val DesStitch = response.getJSONObject(i).getString("stitch")
                    val DesColor = response.getJSONObject(i).getInt("color")
                    val DesArea = response.getJSONObject(i).getString("area")
                    val DessubCat = response.getJSONObject(i).getString("sub_cat")
                    val DesCat = response.getJSONObject(i).getString("cat")
                    val DesName = response.getJSONObject(i).getString("name")
                    val DesHeight = response.getJSONObject(i).getString("height")
                    val DesWidth = response.getJSONObject(i).getString("width")
                    det_list.add(Details(DesId, DesPrice, DesImg, DesStitch, DesColor, DesArea, DessubCat, DesCat, DesName, DesHeight, DesWidth))
                    // These shared fields are overwritten on each iteration. With several rows,
                    // the last row's id and price are what remain for other screens.
                    Pareson.sel_prod_id = DesId.toString()
                    Pareson.sel_prod_price = DesPrice
                    try {
                        // sel_prod_id was just set from DesId, so this count request is for the
                        // row being parsed.
                        val prod_URL = "https://app.designstore.example/api/DesinImgCount/index_get?id=${Pareson.sel_prod_id}"
                        val requestQueue = Pareson.queue(this)
                        val stringRequest = object : StringRequest(Method.GET, prod_URL, Response.Listener { response ->
                            val imgCount = findViewById<TextView>(R.id.des_det_imgCount)
                            // The response body is used verbatim: a body of "4" shows "1/4". With
                            // several rows, every reply writes the same TextView, so whichever
                            // reply arrives last is what stays on screen.
                            imgCount.text = "1/$response"
                        }, Response.ErrorListener {
                            val builder = AlertDialog.Builder(this)
                            builder.setTitle("Message")
                            builder.setMessage(it.message)
                            builder.create().show()
                        }) {
                            // The same two headers are added by every getHeaders override in this
                            // class. The two cart requests further down don't override it, so they
                            // send no such headers.
                            override fun getHeaders(): Map<String, String> {
                                val headers: MutableMap<String, String> = HashMap()
                                headers["X-API-KEY"] = "YOUR_API_KEY"
                                headers["Content-Type"] = "application/x-www-form-urlencoded"
                                return headers
                            }
                        }
                        requestQueue.add(stringRequest)
                    } catch (e: Exception) {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Message")
                        builder.setMessage(e.message)
                        builder.create().show()
                    }

                }
                // The adapter is created once, from the complete list, after the loop. A
                // GridLayoutManager with a span of 1 places one item per row.
                val adapater = DetailsAdapater(this, det_list)
                val layoutManager = GridLayoutManager(this@Details_design, 1)
                findViewById<RecyclerView>(R.id.des_dt_rv).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.des_dt_rv).adapter = adapater

                // This is reached only when the whole array parsed without throwing. A parse
                // failure therefore also skips the extra-images request.
                getDesigndetails(get_Des_Id.toString())
            } catch (e: Exception) {
                val builder = AlertDialog.Builder(this@Details_design)
                builder.setTitle("Message")
                builder.setMessage(e.message)
                builder.create().show()
            }
        }, Response.ErrorListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Message")
            builder.setMessage(it.message)
            builder.create().show()
        }) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["X-API-KEY"] = "YOUR_API_KEY"
                headers["Content-Type"] = "application/x-www-form-urlencoded"
                return headers
            }
        }
        requestQueue.add(jsonArrayRequest)
        findViewById<Button>(R.id.des_det_btn_Download).setOnClickListener {
            // Opens the DirectDownload dialog through the activity's framework fragmentManager,
            // with "TAG" as its tag.
            DirectDownload().show(fragmentManager, "TAG")
        }
        findViewById<Button>(R.id.des_det_btn_buyNow).setOnClickListener {
            val email = Pareson.email
            // The price and design id are read from the views at the moment of the click, so
            // whatever text they hold then is what gets sent. The email is passed through
            // Uri.encode; price and id are inserted as they are.
            val price = findViewById<TextView>(R.id.des_det_price).text.toString()
            val URL =
                "https://app.designstore.example/Insert_design_into_cart?did=${findViewById<TextView>(R.id.des_det_DID).text.toString()}&email=${Uri.encode(email)}&price=${price}"
            val requestQueue = Pareson.queue(this)
            // Any successful response, whatever its body, opens Cart. The add-to-cart button below
            // checks the body text instead.
            val stringRequest = StringRequest(
                Request.Method.GET,URL,
                Response.Listener { response ->
                    try {
                            val intent = Intent(this,Cart::class.java)
                            startActivity(intent)

                    } catch (e: Exception) {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Error")
                        builder.setMessage(e.message)
                        builder.create().show()
                    }
                }, Response.ErrorListener {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Error")
                    builder.setMessage(it.message)
                    builder.create().show()
                }
            )
            requestQueue.add(stringRequest)
        }
        findViewById<Button>(R.id.des_det_btn_addToCart).setOnClickListener {
            val email = Pareson.email
            val price = findViewById<TextView>(R.id.des_det_price).text.toString()
            val URL = "https://app.designstore.example/Insert_design_into_cart?did=${findViewById<TextView>(R.id.des_det_DID).text.toString()}&email=${Uri.encode(email)}&price=${price}"
            val requestQueue = Pareson.queue(this)
            val stringRequest = StringRequest(Request.Method.GET, URL,
                Response.Listener { response ->
                    try {
                        // This is an exact, case-sensitive match on the body. Any other body,
                        // including a server message, goes to the else branch and is shown as-is
                        // in an error dialog.
                        if (response.equals("Design add to cart Successfully")) {

                            Toast.makeText(this,"Add to cart Successfully",Toast.LENGTH_SHORT).show()
                            // Uses the framework android.app.AlertDialog, not the androidx one
                            // used elsewhere, so its buttons are set through setButton with
                            // DialogInterface constants.
                            val dialog = android.app.AlertDialog.Builder(this@Details_design).create()
                            dialog.setTitle("Conformation")
                            dialog.setMessage("Please select below option")
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE,"GO TO CART", DialogInterface.OnClickListener { _, _ ->
                                val intent = Intent(this, Cart::class.java)
                                startActivity(intent)
                            })
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"CONTINUE SHOPPING",DialogInterface.OnClickListener { dialog, which ->
                                val intent2 = Intent(this,Design_desply::class.java)
                                intent2.putExtra("CAT",Pareson.cat)
                                intent2.putExtra("SUBCAT",Pareson.sub_cat)
                                startActivity(intent2)
                            })
                            dialog.show()

                        } else {

                            val builder = AlertDialog.Builder(this)
                            builder.setTitle("Error")
                            builder.setMessage(response)
                            builder.create().show()
                        }
                    } catch (e: Exception) {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Error")
                        builder.setMessage(e.message)
                        builder.create().show()
                    }
                }, Response.ErrorListener {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Error")
                    builder.setMessage(it.message)
                    builder.create().show()
                }
            )
            requestQueue.add(stringRequest)
        }
    }

    /**
     * Fetches the extra-image rows for prodId and fills the second RecyclerView with them. Every
     * field is read with getString, including color, which onCreate reads as an int from the other
     * endpoint. There is no try around this parsing, unlike in onCreate.
     */
    fun getDesigndetails(prodId: String) {
        val det_list = ArrayList<ImgDetails>()
        val detailUrl = "https://app.designstore.example/api/FetchMorDetail/index_get?prod_id=$prodId"
        val requestQueue = Pareson.queue(this)
        val jsonArrayRequest = object : JsonArrayRequest(Method.GET, detailUrl, null,
            Response.Listener { response ->
                for (i in 0 until response.length()) {
                    val DesImg = response.getJSONObject(i).getString("file_name")
                    val DesStitch = response.getJSONObject(i).getString("stitch")
                    val DesColor = response.getJSONObject(i).getString("color")
                    val DesHeight = response.getJSONObject(i).getString("height")
                    val DesWidth = response.getJSONObject(i).getString("width")
                    val DesArea = response.getJSONObject(i).getString("area")
                    det_list.add(ImgDetails(DesImg, DesStitch, DesColor, DesArea, DesHeight, DesWidth))

                }
                // Built once after all rows are collected. LinearLayoutManager lays the images out
                // in a single vertical list by default.
                val adapater = ImageDetAddapter(this, det_list)
                val layoutManager = LinearLayoutManager(this@Details_design)
                findViewById<RecyclerView>(R.id.des_img_dt_rv).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.des_img_dt_rv).adapter = adapater
            },
            Response.ErrorListener {
                val builder = AlertDialog.Builder(this@Details_design)
                builder.setTitle("Error")
                builder.setMessage(it.message)
                builder.create().show()
            }) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["X-API-KEY"] = "YOUR_API_KEY"
                headers["Content-Type"] = "application/x-www-form-urlencoded"
                return headers
            }
        }
        requestQueue.add(jsonArrayRequest)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.home, menu)
        // Reuses the home menu but hides the search, filter and download items, so only its
        // remaining items show on this screen.
        menu.findItem(R.id.app_bar_search).isVisible = false
        menu.findItem(R.id.filter_menu).isVisible = false
        menu.findItem(R.id.myDownload).isVisible = false

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.myDownload -> {
                // Clears the shared selected product id before opening the downloads screen, so
                // that screen does not get the design last parsed here.
                Pareson.sel_prod_id = ""
                val intent = Intent(this,My_Download::class.java)
                startActivity(intent)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Goes back to the category list or search results the design was opened from
    override fun onBackPressed() {
        // Both cat and sub_cat must be non-empty to go to the category listing. For example, cat
        // "A" with sub_cat "" falls through to the keyword check. If the keyword is also empty,
        // Home is opened.
        if (Pareson.sub_cat != "" && Pareson.cat != ""){
            val intent = Intent(this,Design_desply::class.java)
            intent.putExtra("SUBCAT",Pareson.sub_cat)
            intent.putExtra("CAT",Pareson.cat)
            startActivity(intent)

        }else if (Pareson.keyword != ""){
            val intent = Intent(this,My_Search::class.java)
            intent.putExtra("KEY",Pareson.keyword)
            startActivity(intent)
        }else{
            startActivity(Intent(this@Details_design,Home::class.java))
        }
        // super.onBackPressed is never called. Finishing here removes this screen after the chosen
        // one is started, instead of leaving it on the back stack.
        finish()
    }

    /**
     * Only delegates to the superclass; nothing is refreshed on resume.
     */
    override fun onPostResume() {
        super.onPostResume()
    }
}
