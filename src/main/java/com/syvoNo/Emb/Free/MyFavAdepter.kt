/*
 * Shows the user's favorite designs as cards in a RecyclerView, one Design per card, and links
 * each card to the details screen and to a removal request. onCreateViewHolder inflates
 * card_view_item, and onBindViewHolder passes the row's id, price and picture name to
 * initializeRowUIComponets, which fills the views and sets both click listeners. Tapping a card
 * stores its position in Pareson.possition before opening Details_design. A successful removal
 * restarts MyFavorite, which reads that position to scroll back.
 */
package com.syvoNo.Emb.Free

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.squareup.picasso.Picasso

/**
 * context must be an Activity: views are inflated from it, so itemView.context is this object, and
 * both the error dialog and the removal callback cast it to Activity.
 */
class MyFavAdepter(var context: Context, var arrayList: ArrayList<Design>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    inner class DesignViewHolder(pView: View): RecyclerView.ViewHolder(pView) {

        /**
         * Binds one row. Its design id goes to the details screen and to the POST.
         */
        fun initializeRowUIComponets(holder: RecyclerView.ViewHolder, id: Int, price: Int, picName: String) {
            // Each card in this list shows the remove icon in place of the favorite icon.
            itemView.findViewById<ImageView>(R.id.design_favorit).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.design_favorit_remove).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.des_num).text = id.toString()
            // A price of 0 shows the price box with a red Free; any other value hides the box,
            // though the number is still written. For example, price 0 gives a visible red Free,
            // and price 120 gives a hidden 120.
            if (price == 0){
                itemView.findViewById<LinearLayout>(R.id.d_price_box).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.des_price).text = "Free"
                itemView.findViewById<TextView>(R.id.des_price).setTextColor(Color.parseColor("#C70039"))
            }else{
                itemView.findViewById<LinearLayout>(R.id.d_price_box).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.des_price).text = price.toString()

            }
            // Picasso shows the launcher icon while loading and when the URL fails, and fits the
            // image inside the view without cropping.
            Picasso.get().load(picName).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).fit().centerInside().into(itemView.findViewById<ImageView>(R.id.design_img))

            //if fevorite item onclick
            val  context: Context = itemView.context

            // Listeners are set again on each bind, so a recycled holder's closures carry the id
            // of the row now bound to it.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {

                    try {
                        // The position is read at click time, not at bind time. MyFavorite scrolls
                        // back to it after reloading, and a value of 0 or -1 (no position) leaves
                        // the list at the top.
                        Pareson.possition = holder.adapterPosition;
                        val intent = Intent(context, Details_design::class.java)
                        intent.putExtra("ID", id.toString())
                        context.startActivity(intent)
                    } catch (e:Exception){
                        val builder = AlertDialog.Builder(context as Activity)
                        builder.setTitle("Message")
                        builder.setMessage(e.message)
                        val dialog: AlertDialog = builder.create()
                        dialog.show()
                    }
                }
            })


            // if remove button click
            itemView.findViewById<ImageView>(R.id.design_favorit_remove).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val context: Context = itemView.context
                    // The request runs on Volley's queue from Pareson, and its listeners are
                    // called back on the main thread, where starting activities is allowed.
                    var queue: RequestQueue = Pareson.queue(context)
                    // Sends user_id and prod_id as form fields. On success it opens MyFavorite
                    // again in place of this one, which fetches the list anew. On error it only
                    // shows a toast with the error message.
                    val request = object : StringRequest(Method.POST,"https://app.designs.example/api/Favorit", Response.Listener { response ->
                        val intent = Intent(context, MyFavorite::class.java)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    },Response.ErrorListener {
                            error -> Toast.makeText(context,error.message,Toast.LENGTH_SHORT).show()}
                    ){
                        @Throws(AuthFailureError::class)
                        override fun getHeaders(): Map<String, String> {
                            val headers: MutableMap<String, String> = HashMap()
                            headers["X-API-KEY"] = "YOUR_API_KEY"
                            headers["Content-Type"] = "application/x-www-form-urlencoded"
                            return headers
                        }
                        override fun getParams(): Map<String, String> {
                            val params: MutableMap<String, String> = HashMap()
                            // The user comes from Pareson.userId and the product from the id
                            // captured at bind time. For example, user 7 on design 42 posts
                            // user_id=7&prod_id=42.
                            params["user_id"] = Pareson.userId
                            params["prod_id"] = id.toString()
                            return params
                        }
                    }
                    queue.add(request)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var inflater: LayoutInflater= LayoutInflater.from(context)
        var view:View= inflater.inflate(R.layout.card_view_item,parent,false)

        return DesignViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates DesignViewHolder.
        holder as MyFavAdepter.DesignViewHolder
        holder.initializeRowUIComponets(holder,arrayList[position].id,arrayList[position].price,arrayList[position].pictureName)

    }
}
