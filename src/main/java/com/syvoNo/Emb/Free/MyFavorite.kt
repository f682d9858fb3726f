/*
 * Loads the current user's favorite designs from the server and shows them in a two-column grid
 * through MyFavAdepter, or shows an empty-state text when loading fails. onCreate clears
 * Pareson.keyword and calls fetchFavorit once. A removal in the adapter restarts this activity, so
 * each removal reloads the whole list and restores the scroll from Pareson.possition.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest

class MyFavorite : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_favorite)

        Pareson.keyword = ""

        fetchFavorit()


    }

    /**
     * Each element must be an object with integer id and price and a string img. A missing or
     * mistyped key throws inside the loop, and the catch switches to the empty state, discarding
     * rows already parsed. An empty array throws nothing and gives an empty grid with the text
     * hidden.
     */
    fun fetchFavorit() {
        var catList = ArrayList<Design>()
        val url = "https://app.designs.example/api/Favorit?user_id=${Pareson.userId}"
        val queue = Pareson.queue(this@MyFavorite)
        val jsonArrayRequest = object : JsonArrayRequest(Request.Method.GET, url, null,
            Response.Listener { response ->
                try {

                    var length = response.length();
                    for (i in 0..length - 1) {
                        val id = response.getJSONObject(i).getInt("id")
                        val price = response.getJSONObject(i).getInt("price")
                        val img = response.getJSONObject(i).getString("img")
                        // For example, {"id":42,"price":0,"img":"a.jpg"} becomes Design(42, 0,
                        // "a.jpg"), a card marked Free.
                        catList.add(Design(id, price, img))
                    }

                    findViewById<TextView>(R.id.no_design_text_myFavorite).visibility = View.GONE
                    var adepter: MyFavAdepter = MyFavAdepter(this@MyFavorite, catList)

                    findViewById<RecyclerView>(R.id.my_favorit_rv).layoutManager =
                        GridLayoutManager(this@MyFavorite, 2)
                    findViewById<RecyclerView>(R.id.my_favorit_rv).adapter = adepter

                    // Position 0 needs no scroll, and this check also skips the -1 stored by a
                    // click on an unbound holder.
                    if (Pareson.possition > 0) {
                        findViewById<RecyclerView>(R.id.my_favorit_rv).scrollToPosition(Pareson.possition);
                    }

                } catch (e: Exception) {
                    findViewById<TextView>(R.id.no_design_text_myFavorite).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.my_favorit_rv).visibility = View.GONE
                }

            },
            Response.ErrorListener {

                // A network or HTTP error shows the same empty state as a parse failure.
                findViewById<TextView>(R.id.no_design_text_myFavorite).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.my_favorit_rv).visibility = View.GONE
            }
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["X-API-KEY"] = "YOUR_API_KEY"
                headers["Content-Type"] = "application/x-www-form-urlencoded"
                return headers
            }
        }
        queue.add(jsonArrayRequest)

    }

    /**
     * Back ends this screen through super and then opens Home.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this@MyFavorite, Home::class.java))
    }
}
