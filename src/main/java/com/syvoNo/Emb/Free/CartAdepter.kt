/*
 * Binds Cartitem rows to cart_item_view rows, showing the id, price, title and an image that
 * Picasso loads from the img URL. Each row's delete icon sends a GET to Delete_cart with the
 * product id and Pareson.email. The list is then rebuilt by a new Cart activity rather than edited
 * locally, so arrayList itself is never changed here. Failures of the request, or of building it,
 * appear as dialogs.
 */
package com.syvoNo.Emb.Free

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.squareup.picasso.Picasso

class CartAdepter(var context: Context, var arrayList: ArrayList<Cartitem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cart_item_view, parent, false)
        return CartViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CartViewHolder).initializeRowUIComponets(arrayList[position].prod_id, arrayList[position].title, arrayList[position].Price, arrayList[position].img)
    }

    inner class CartViewHolder(pView: View) : RecyclerView.ViewHolder(pView) {

        fun initializeRowUIComponets(prod_id: Int, title: String, price: Int, picName: String) {

            itemView.findViewById<TextView>(R.id.cart_did).text = prod_id.toString()
            itemView.findViewById<TextView>(R.id.cart_price).text = price.toString()
            itemView.findViewById<TextView>(R.id.cart_name).text = title

            // fit() waits until the ImageView has been measured, and centerCrop fills that box,
            // cropping whatever overflows.
            Picasso.get().load(picName).fit().centerCrop().into(itemView.findViewById<ImageView>(R.id.cartImg))

            // Removes the item on the server, then reopens the cart in place of this one to refresh it
            itemView.findViewById<ImageView>(R.id.deleteImg).setOnClickListener {

                // The try covers only building and queueing the request; network or server
                // failures arrive later in the ErrorListener.
                try {
                    val context = itemView.context
                    val url = "http://api.shop.example/Delete_cart?prod_id=${prod_id}&email=${Uri.encode(Pareson.email)}"
                    val stringRequest = StringRequest(Request.Method.GET, url, Response.Listener<String> { response ->

                        val intent = Intent(context, Cart::class.java)
                        context.startActivity(intent)
                        (context as Activity).finish()

                    }, Response.ErrorListener { error ->

                        val alertDialog = AlertDialog.Builder(itemView.context as Activity)
                        alertDialog.setTitle("Message")
                        alertDialog.setMessage(
                            error.message
                        )
                        alertDialog.create().show()

                    })
                    val requestQueue = Pareson.queue(context)
                    requestQueue.add(stringRequest)
                } catch (e: Exception) {

                    val alertDialog = AlertDialog.Builder(itemView.context as Activity)
                    alertDialog.setTitle("Message")
                    alertDialog.setMessage(
                        e.message
                    )
                    alertDialog.create().show()
                }
            }

        }
    }
}
