/*
 * Shows a list of ImgDetails entries in a RecyclerView, one imgdetcard card per entry.
 * onCreateViewHolder inflates the card and wraps it in DesignViewHolder. onBindViewHolder reads
 * the six string fields of the entry at the bound position and passes them to that holder, which
 * writes them into the card's text views.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * arrayList is read on every count and every bind, so changes to it appear only after the adapter
 * is notified.
 */
class ImageDetAddapter(var context: Context, var arrayList: ArrayList<ImgDetails>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int): RecyclerView.ViewHolder{
        val view = LayoutInflater.from(context).inflate(R.layout.imgdetcard, parent, false)
        return DesignViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * The cast holds because onCreateViewHolder only returns DesignViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DesignViewHolder).initializeRowUIComponets(arrayList[position].name, arrayList[position].stitch, arrayList[position].color, arrayList[position].aria, arrayList[position].height, arrayList[position].width)
    }


    inner class DesignViewHolder( pView: View) : RecyclerView.ViewHolder(pView) {
        fun initializeRowUIComponets(name: String, stitch: String, color: String, aria: String, height: String, width: String) {
            // A row without a name is shown as an "Extra" placeholder row
            if (name == "") {
                itemView.findViewById<TextView>(R.id.img_dt_name).setText("Extra")
                // In the placeholder row every other field shows a dash, whatever its own value.
                itemView.findViewById<TextView>(R.id.img_dt_stitch).setText("-")
                itemView.findViewById<TextView>(R.id.img_dt_color).setText("-")
                itemView.findViewById<TextView>(R.id.img_dt_aria).setText("-")
                itemView.findViewById<TextView>(R.id.img_dt_height).setText("-")
                itemView.findViewById<TextView>(R.id.img_dt_width).setText("-")
            } else {
                itemView.findViewById<TextView>(R.id.img_dt_name).setText(name)
                itemView.findViewById<TextView>(R.id.img_dt_stitch).setText(stitch)
                itemView.findViewById<TextView>(R.id.img_dt_color).setText(color)
                // Aria and height get a millimetre suffix, so "12" shows as "12mm"; width is shown
                // as given.
                itemView.findViewById<TextView>(R.id.img_dt_aria).setText("$aria" + "mm")
                itemView.findViewById<TextView>(R.id.img_dt_height).setText("$height" + "mm")
                itemView.findViewById<TextView>(R.id.img_dt_width).setText(width)
            }
        }
    }
}
