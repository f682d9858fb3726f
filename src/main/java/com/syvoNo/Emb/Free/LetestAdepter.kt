/*
 * Shows designs in a RecyclerView as card_home_letest cards, each with the design id, a price or
 * "Free" label, and a picture loaded by Picasso. Binding passes the entry's id, price and
 * pictureName to DesignViewHolder, which fills the card and sets a click listener. A click stores
 * the row's position in Pareson.possition and opens Details_design with the id as a string extra
 * under "ID".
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

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

class LetestAdepter(var context: Context, var arrayList: ArrayList<Design>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.card_home_letest, parent, false)
        return DesignViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DesignViewHolder).initializeRowUIComponets(holder, arrayList[position].id, arrayList[position].price, arrayList[position].pictureName)
    }

    inner class DesignViewHolder(pView: View) : RecyclerView.ViewHolder(pView) {
        fun initializeRowUIComponets(holder: RecyclerView.ViewHolder, id: Int, price: Int, picName: String) {
            itemView.findViewById<TextView>(R.id.home_des_num).text = id.toString()
            // Only a price of exactly 0 counts as free: the price box is shown and the label reads
            // "Free" in red. Any other value hides the box and shows the number, so 250 becomes
            // "250".
            if (price == 0) {
                itemView.findViewById<LinearLayout>(R.id.letest_price_box).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.home_des_price).text = "Free"
                itemView.findViewById<TextView>(R.id.home_des_price).setTextColor(Color.parseColor("#C70039"))
            } else {
                itemView.findViewById<LinearLayout>(R.id.letest_price_box).setVisibility(View.GONE)
                itemView.findViewById<TextView>(R.id.home_des_price).text = price.toString()
            }
            // The launcher icon is shown while the picture loads and if loading fails. fit() sizes
            // the image to the ImageView, so the load waits until that view has been laid out.
            Picasso.get().load(picName).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).fit().centerInside().into(itemView.findViewById<ImageView>(R.id.home_des_img))
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        // The position is read when the click happens, not when the row is bound,
                        // so it follows later moves of the row.
                        Pareson.possition = holder.adapterPosition
                        val context = itemView.context
                        val intent = Intent(context, Details_design::class.java)
                        intent.putExtra("ID", id.toString())
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        // Any failure while starting the screen is shown as a dialog with the
                        // exception message. This cast assumes the list is hosted directly in an
                        // Activity.
                        val context = itemView.context as Activity
                        AlertDialog.Builder(context).apply {
                            setTitle("Message")
                            setMessage(e.message)
                            create().show()
                        }
                    }
                }
            })
        }
    }
}
