package com.syvoNo.Emb.Free

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter for the sub category list; each row shows one SubCatAR's title, text and image resource.
 */
class Sub_cat_Adepter(var context: Context, var arrayList:ArrayList<SubCatAR>) :

    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var view =LayoutInflater.from(context).inflate(R.layout.subcat_card,parent,false)
      return  SubcatViewHolder(view)

    }

    override fun getItemCount(): Int {
       return arrayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so the cast to SubcatViewHolder always
        // holds.
        var rowHolder = holder as SubcatViewHolder
        rowHolder.initializeRowUIComponets(holder,arrayList.get(position).title,arrayList.get(position).text,arrayList.get(position).img)
    }
    inner  class SubcatViewHolder(pView: View) : RecyclerView.ViewHolder(pView) {

        /**
         * The click listener is set again on each bind, replacing the one from the row's earlier
         * item.
         */
        fun initializeRowUIComponets(holder: RecyclerView.ViewHolder,title:String,text:String,img:Int) {
            itemView.findViewById<TextView>(R.id.sub_cat_card_title).text=title
            itemView.findViewById<TextView>(R.id.sub_cat_card_text).text=text
            itemView.findViewById<ImageView>(R.id.sub_cat_img).setImageResource(img)

            // Clicking a row opens the category list for its sub category text.
            itemView.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {


                        // The extra is read from the row's text view, which this bind set to the
                        // item's text.
                        var newtitle=itemView.findViewById<TextView>(R.id.sub_cat_card_text).text.toString()
                        var context=itemView.context
                        val intent = Intent(context, Fetch_cetegory::class.java)
                        // Passed as plain text under the SUBCAT key; Fetch_cetegory encodes it into its query.
                        intent.putExtra("SUBCAT", newtitle)
                        context.startActivity(intent)
                    }
                })
        }
    }
}
