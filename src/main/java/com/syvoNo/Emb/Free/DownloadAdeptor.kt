/*
 * Binds a list of DownloadItem rows into a RecyclerView, each showing the item's id, title and a
 * Picasso-loaded image, and opens EmbDown when a row is tapped. There is a single row type, so
 * onBindViewHolder can cast every holder to ProductViewHolder. arrayList is read directly, so
 * changes to it appear only after the adapter is notified.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import java.util.ArrayList
import android.content.Intent

class DownloadAdeptor(var context: Context, var arrayList: ArrayList<DownloadItem>) :RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.download_item,parent,false)
        return  ProductViewHolder(view)

    }

    override fun getItemCount(): Int {
        return  arrayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val rowHolder = holder as ProductViewHolder
        rowHolder.initializeRowUIComponets(arrayList.get(position).prod_id, arrayList.get(position).title,arrayList.get(position).img )
    }

    inner class ProductViewHolder(pView: View) : RecyclerView.ViewHolder(pView){

         fun initializeRowUIComponets(id: Int, name: String,img:String) {

            var txtId=itemView.findViewById<TextView>(R.id.down_item_id)
            txtId.setText(id.toString())
            var txtTitle=itemView.findViewById<TextView>(R.id.down_item_name)
            txtTitle.setText(name)
                val imgView=itemView.findViewById<ImageView>(R.id.down_item_img)

            // fit() waits until the ImageView is measured, and centerCrop() fills it, trimming the
            // edges of images with a different aspect ratio.
            Picasso.get().load(img).fit().centerCrop().into(imgView)
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val context = itemView.context

                    // The product id is sent as a string read from the row's id TextView. Binding
                    // refreshes that view on every reuse, so a recycled row opens its current
                    // item.
                    val intent= Intent(context,EmbDown::class.java)
                    val txtId=itemView.findViewById<TextView>(R.id.down_item_id)
                    intent.putExtra("Prod_ID",txtId.text.toString())
                    context.startActivity(intent)

                }

            })


        }

    }

}
