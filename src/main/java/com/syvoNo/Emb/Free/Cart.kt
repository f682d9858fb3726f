/*
 * Shows the user's cart. onCreate fetches the cart rows as a JSON array and fills a RecyclerView
 * through CartAdepter. Only after that succeeds does it request the total, which decides whether
 * the pay button is hidden, labelled "Free Download" or shown. updateCartCount fetches the badge
 * number on create, on menu creation and on each resume. State is shared through Pareson fields
 * (email, cart_total, cart_item and the selected product and category), so the pay button and back
 * navigation depend on values that earlier screens and requests stored there.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.nex3z.notificationbadge.NotificationBadge

class Cart : AppCompatActivity() {
    private var myPreferences = "myPrefs"
    private val EMPTY = ""
    private val EMAIL = "email"

    private lateinit var badge:NotificationBadge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)

        title = "My Cart"

        // An empty Pareson.email starts MainActivity, but this activity does not finish and the
        // rest of onCreate still runs.
        if (Pareson.email == EMPTY) {
            startActivity(Intent(this, MainActivity::class.java))
        }

        // badge is lateinit and must be assigned before updateCartCount, because that method's
        // listener writes to it.
        badge = findViewById(R.id.cart_badge)
        updateCartCount()

        val sharedPreferences = getSharedPreferences(myPreferences, Context.MODE_PRIVATE)
        // The list request uses the email saved in preferences under "email", while the total and
        // count requests use Pareson.email.
        val email = sharedPreferences.getString(EMAIL, EMPTY)

        val list = ArrayList<Cartitem>()
        // Uri.encode escapes characters such as @ and + so the whole email arrives as one query
        // value.
        val checkUrl = "http://api.shop.example/CartView?email=${Uri.encode(email)}"

        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET, checkUrl, null, Response.Listener { response ->
            try {

                for (i in 0 until response.length()) {
                    // Each object needs prod_id and price as ints and title and img as strings; a
                    // missing key or wrong type throws, and the catch shows the message in a
                    // dialog instead of filling the list.
                    list.add(Cartitem(response.getJSONObject(i).getInt("prod_id"), response.getJSONObject(i).getString("title"), response.getJSONObject(i).getInt("price"), response.getJSONObject(i).getString("img")))
                }
                val cartAdepter = CartAdepter(this, list)
                findViewById<RecyclerView>(R.id.cartRV).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.cartRV).adapter = cartAdepter

                // The total is requested only after the list has loaded, so list.isEmpty() is
                // known when the button state is chosen.
                val url = "http://api.shop.example/Cart_total?email=${Uri.encode(Pareson.email)}"
                val stringRequest = StringRequest(Request.Method.GET, url, Response.Listener<String> { response ->
                    findViewById<TextView>(R.id.cart_tolal).text = response
                    Pareson.cart_total = response.toString()
                    // For example, total "0" with no items hides the button, "0" with items shows
                    // it as "Free Download", and any other text such as "250" shows it with its
                    // layout label. The match is on the exact string, so "0.00" counts as
                    // non-zero.
                    if (Pareson.cart_total=="0" && list.isEmpty()){
                        findViewById<Button>(R.id.cart_pay).visibility = View.INVISIBLE
                    }
                    else if (Pareson.cart_total =="0" && !list.isEmpty()) {
                        findViewById<Button>(R.id.cart_pay).visibility = View.VISIBLE
                        findViewById<Button>(R.id.cart_pay).text = "Free Download"
                    } else {
                        findViewById<Button>(R.id.cart_pay).visibility = View.VISIBLE
                    }
                }, Response.ErrorListener { error ->
                    val alertDialog = AlertDialog.Builder(this)
                    alertDialog.setTitle("Message")
                    alertDialog.setMessage(
                        error.message
                    )
                    alertDialog.create().show()
                })
                val requestQueue = Pareson.queue(this)
                requestQueue.add(stringRequest)
            } catch (e: Exception) {
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle("Message")
                alertDialog.setMessage(
                    e.message
                )
                alertDialog.create().show()
            }


        }, Response.ErrorListener { error ->

            if (Pareson.cart_total=="0" && list.isEmpty()){
                findViewById<Button>(R.id.cart_pay).visibility = View.INVISIBLE
            }
            else if (Pareson.cart_total =="0" && !list.isEmpty()) {
                findViewById<Button>(R.id.cart_pay).visibility = View.VISIBLE
                findViewById<Button>(R.id.cart_pay).text = "Free Download"
            } else {
                findViewById<Button>(R.id.cart_pay).visibility = View.INVISIBLE
            }
            findViewById<RecyclerView>(R.id.cartRV).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.LiLyOfTotal).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.txt_cart_error).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_cart_error).visibility =View.VISIBLE

        })

        val requestQueue = Pareson.queue(this)
        requestQueue.add(jsonArrayRequest)


        findViewById<Button>(R.id.cart_pay).setOnClickListener {
            // cart_total is parsed only at click time, and toInt throws NumberFormatException on
            // text that is not an integer. A positive total opens PayOptionFragment through the
            // platform fragmentManager; zero or below opens PayFreeDownload.
            if (Pareson.cart_total.toInt()>0) {
                PayOptionFragment().show(fragmentManager,"TAG")

            }else{
                startActivity(Intent(this,PayFreeDownload::class.java))
            }
        }

        findViewById<Button>(R.id.btn_cart_error).setOnClickListener {
            startActivity(Intent(this,Home::class.java))
        }

    }



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home, menu)
        // The shared home menu is reused here, with its filter entry hidden.
        val itemToHide = menu.findItem(R.id.filter_menu)
        itemToHide.isVisible = false
        updateCartCount()
        return true
    }
    private fun updateCartCount(){

        var cartItemQ =0
        val url = "http://api.shop.example/CountCartItem?email=${Uri.encode(Pareson.email)}"
        val stringRequest = StringRequest(Request.Method.GET, url, Response.Listener<String> { response ->
            cartItemQ = response.toInt()
            // A count of zero hides the badge, and Pareson.cart_item is updated only when the
            // count is non-zero, so it keeps its old value once the cart empties.
            if (cartItemQ==0){
                badge.setText(cartItemQ.toString())
                badge.visibility= View.INVISIBLE
            }else{
                badge.visibility= View.VISIBLE
                badge.setText(cartItemQ.toString())
                Pareson.cart_item= cartItemQ.toString()
            }

        }, Response.ErrorListener { error ->
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("Error")
            alertDialog.setMessage(error.message
            )
            alertDialog.create().show()
        })
        val requestQueue = Pareson.queue(this)
        requestQueue.add(stringRequest)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.myDownload -> {
                startActivity(Intent(this, My_Download::class.java))
                return true
            }

        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back leads to the last product's details if one is set, otherwise to the category
        // listing when both sub_cat and cat are set, otherwise to Home. super.onBackPressed is
        // never called, so this activity stays on the back stack.
        if (Pareson.sel_prod_id != "") {
            val intent = Intent(this, Details_design::class.java)
            intent.putExtra("ID", Pareson.sel_prod_id)
            startActivity(intent)
        } else if (Pareson.sub_cat != "" &&Pareson.cat != "") {
            val intent = Intent(this, Design_desply::class.java)
            intent.putExtra("SUBCAT", Pareson.sub_cat)
            intent.putExtra("CAT", Pareson.cat)
            startActivity(intent)
        } else {
            startActivity(Intent(this, Home::class.java))
        }
    }



    /**
     * Refetches the count each time the screen returns to the foreground, for example after coming
     * back from a detail or payment screen.
     */
    override fun onPostResume() {
        super.onPostResume()
        updateCartCount()
    }
}
