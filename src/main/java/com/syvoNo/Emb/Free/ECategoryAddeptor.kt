/*
 * Lists Ecategory entries in a RecyclerView, each row showing id and name, and turns a tap into
 * navigation to Design_desply for that category. The click writes cat and sub_cat into the shared
 * Pareson fields and also passes the same values as CAT and SUBCAT intent extras, so the next
 * screen can read either. Any exception while starting the activity is caught and shown in an
 * alert instead of crashing.
 */
package com.syvoNo.Emb.Free

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class ECategoryAddeptor(var context: Context, var arrayList: ArrayList<Ecategory>): RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.e_category_row,parent,false)

        return ProductViewHolder(view)

    }

    override fun getItemCount(): Int {

        return arrayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val rowHolder = holder as ProductViewHolder
        rowHolder.initializeRowUIComponets(arrayList.get(position).id, arrayList.get(position).name,arrayList.get(position).sub_cat )
    }
    inner class ProductViewHolder(pView: View) : RecyclerView.ViewHolder(pView){

        fun initializeRowUIComponets(id: Int, name: String, sub_cat: String) {

            var txtId=itemView.findViewById<TextView>(R.id.txtId)
            txtId.setText(id.toString())
            var txtName=itemView.findViewById<TextView>(R.id.txtName)
            txtName.setText(name)

            // The listener captures this bind's id and sub_cat, and a new listener replaces it
            // each time the holder is rebound.
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    try{
                        // A category id of 7 is stored and sent as the string "7".
                        Pareson.cat=id.toString()
                        Pareson.sub_cat=sub_cat
                        val context=itemView.context

                        val intent= Intent(context, Design_desply::class.java)
                        intent.putExtra("CAT",id.toString())
                        intent.putExtra("SUBCAT",sub_cat)
                        context.startActivity(intent)

                    }
                    catch (e: Exception){
                        // This cast assumes the row's context is an Activity.
                        val context=itemView.context as Activity
                        val builder=AlertDialog.Builder(context)
                        builder.setTitle("Message")
                        builder.setMessage(e.message)

                        builder.create()
                        builder.show()
                    }
                }
            })



        }

    }
}
