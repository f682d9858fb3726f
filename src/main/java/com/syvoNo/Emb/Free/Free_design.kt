/*
 * Shows the free designs in a two-column grid. On create it sends a GET for a JSON array and turns
 * each element's "id", "price" and "img" into a Design. Only after the whole array has been parsed
 * does it build a DesignAdapater and attach it with a GridLayoutManager, then scroll to Pareson's
 * possition when that value is above zero. Parse failures and network errors both appear in a
 * "Message" dialog, and pressing back starts Home before this screen finishes.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.syvoNo.Emb.Free.Pareson.Companion.possition

import org.json.JSONArray

class Free_design : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_design)
        // The list is filled only inside the response listener, so the grid has no adapter until
        // the reply arrives.
        var catList= ArrayList<Design>()

        var queue= Pareson.queue(this)
        var req= JsonArrayRequest(
            Request.Method.GET, "http://app.designs.example/Fetc_DesignByCat/free_design", null,
            object : Response.Listener<JSONArray> {
                override fun onResponse(response: JSONArray?) {
                    try {
                        // For an empty array, 0..length()-1 is 0..-1, an empty range, which leaves
                        // an empty grid. A missing key or a wrong type throws, and any items
                        // already added are then never shown, because the adapter is not built.
                        for(  i in 0..response!!.length()-1){
                            var  id =response.getJSONObject(i).getInt("id")
                            var  price =response.getJSONObject(i).getInt("price")
                            var  img =response.getJSONObject(i).getString("img")
                            catList.add(Design(id,price,img))
                        }

                        var designAdapater=DesignAdapater(this@Free_design,catList)
                        // The second argument to GridLayoutManager is the column count, so designs
                        // are laid out two per row.
                        findViewById<RecyclerView>(R.id.free_rec_view_id).layoutManager=GridLayoutManager(this@Free_design,2)
                        findViewById<RecyclerView>(R.id.free_rec_view_id).adapter=designAdapater

                        // Restores the saved scroll position on the grid filled above.
                        if(possition>0){
                            findViewById<RecyclerView>(R.id.free_rec_view_id).scrollToPosition(possition)
                        }
                    }

                    catch (e:Exception){
                        var dialog= AlertDialog.Builder(this@Free_design)
                        dialog.setTitle("Message")
                        dialog.setMessage(e.message
                        )
                        dialog.create().show()

                    }

                }
            },
            object : Response.ErrorListener{
                override fun onErrorResponse(error: VolleyError?) {
                    var dialog= AlertDialog.Builder(this@Free_design)
                    dialog.setTitle("Message")
                    dialog.setMessage(error!!.message
                    )
                    dialog.create().show()
                }


            }

        )
        queue.add(req)

    }

    override fun onBackPressed() {
        // Home is started before the default back handling finishes this activity, so Home comes
        // up no matter which screen opened this one.
        startActivity(Intent(this,Home::class.java))
        super.onBackPressed()
    }
}
