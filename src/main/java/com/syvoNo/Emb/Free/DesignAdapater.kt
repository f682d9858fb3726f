/*
 * Binds Design items into RecyclerView cards that show the number, the price or a Free badge, and
 * an image loaded by Picasso. Each bind also asks the server whether the design is a favorite and
 * sets the heart icon from the reply, discarding replies that arrive after the row was rebound.
 * Each bind installs two click handlers: the card opens Details_design with the id and stores the
 * row position in Pareson.possition, and the heart posts a toggle whose reply message picks the
 * icon.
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
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.squareup.picasso.Picasso
import org.json.JSONObject

class DesignAdapater( var context: Context,var arrayList:ArrayList<Design>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every row uses the same card layout and viewType is ignored, so the cast in
            // onBindViewHolder always succeeds.
            return  DesignViewHolder(LayoutInflater.from(context).inflate(R.layout.card_view_item,parent,false))
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DesignAdapater.DesignViewHolder).
        initializeRowUIComponets(holder,arrayList[position].id,arrayList[position].price,arrayList[position].pictureName)
    }

    /**
     * Inner so that the favorite-check error handler can use the adapter's context for its Toast.
     */
    inner class DesignViewHolder(pView: View): RecyclerView.ViewHolder(pView){

        fun initializeRowUIComponets(holder:RecyclerView.ViewHolder,id:Int,price:Int,picName:String){
            itemView.findViewById<TextView>(R.id.des_num).text=id.toString()
            // A price of 0 shows the price box with Free in red. Any other price hides the box and
            // writes the number into des_price, so a recycled row switches between both states on
            // each bind.
            if(price==0){
                itemView.findViewById<LinearLayout>(R.id.d_price_box).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.des_price).text="Free"
                itemView.findViewById<TextView>(R.id.des_price).setTextColor(Color.parseColor("#C70039"))
            }else{
                itemView.findViewById<LinearLayout>(R.id.d_price_box).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.des_price).text=price.toString()
            }
            // fit and centerInside scale the image to the ImageView's measured size, and the
            // launcher icon shows while loading and on failure.
            Picasso.get().load(picName).placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher).fit().centerInside()
                .into(itemView.findViewById<ImageView>(R.id.design_img))

            // Shows whether the design is already in the user's favorites
            val url="https://api.designstore.example/api/Favrit_check/index_get?prod_id=$id&user_id=${Pareson.userId}"
            Pareson.queue(context).add(
                object : StringRequest(Request.Method.GET,url,
                    Response.Listener { response->
                        // A reply for a design that this row no longer shows is dropped.
                        if (itemView.findViewById<TextView>(R.id.des_num).text.toString()!=id.toString()) return@Listener
                        // Example: a reply of 1 shows the filled heart, and any other body, such
                        // as 0, shows the outline.
                        if (response=="1"){
                            itemView.findViewById<ImageView>(R.id.design_favorit).setImageResource(R.drawable.favorite_35)
                        }else{
                            itemView.findViewById<ImageView>(R.id.design_favorit).setImageResource(R.drawable.favorite_border_35)
                        }

                    },
                    Response.ErrorListener { error->Toast.makeText(context,error.message,Toast.LENGTH_SHORT).show() }){
                    // Sends the API key header with each check.
                    override fun getHeaders(): MutableMap<String, String> {
                        val head= HashMap<String,String>()
                        head.put("X-API-KEY","YOUR_API_KEY")
                        head.put("Content-Type","application/x-www-form-urlencoded")
                        return head
                    }
                }

            )

            // Replaced on every bind, so a click uses the id of the design currently shown.
            // adapterPosition is read at click time and can be RecyclerView.NO_POSITION if the row
            // is no longer in the adapter.
            itemView.setOnClickListener {
                try {
                    Pareson.possition=holder.adapterPosition
                    val intent = Intent(itemView.context, Details_design::class.java)
                    intent.putExtra("ID", id.toString())
                    itemView.context.startActivity(intent)
                }catch (e:Exception){
                    val builder= AlertDialog.Builder(itemView.context as Activity)
                    builder.setTitle("Message")
                    builder.setMessage(e.message)
                    builder.create().show()
                }
            }

            // Toggles the design in the user's favorites
            itemView.findViewById<ImageView>(R.id.design_favorit).setOnClickListener {
                // Shadows the adapter's context with the card's own context, which the Toasts
                // below use.
                val context=itemView.context
                val url="https://api.designstore.example/api/Favorit"
                Pareson.queue(context).add(
                    object :StringRequest(Request.Method.POST,url, Response.Listener { response->
                        val json_obj=JSONObject(response)
                        val message=json_obj.getString("message")
                        // The server decides the new state: the exact added and removed messages
                        // set the filled and outline hearts, and any other message is only shown,
                        // leaving the icon as it was.
                        if(message=="Design Added In MyFavorite"){
                            Toast.makeText(context,message,Toast.LENGTH_SHORT).show()
                            itemView.findViewById<ImageView>(R.id.design_favorit).setImageResource(R.drawable.favorite_35)
                        }else if (message=="Design Removed In MyFavorite"){
                            Toast.makeText(context,message,Toast.LENGTH_SHORT).show()
                            itemView.findViewById<ImageView>(R.id.design_favorit).setImageResource(R.drawable.favorite_border_35)
                        }else{
                            Toast.makeText(context,message,Toast.LENGTH_SHORT).show()
                        }


                    }, Response.ErrorListener { error->
                        Toast.makeText(context,error.message,Toast.LENGTH_SHORT).show()
                    })
                    {
                        // Sent as a form body, with user_id from Pareson.userId and prod_id as the
                        // design id captured at bind time.
                        override fun getParams(): MutableMap<String, String> {
                            val params=HashMap<String,String>()
                            params.put("user_id",Pareson.userId)
                            params.put("prod_id",id.toString())
                            return params
                        }

                        override fun getHeaders(): MutableMap<String, String> {
                            val head=HashMap<String,String>()
                            head.put("X-API-KEY","YOUR_API_KEY")
                            head.put("Content-Type","application/x-www-form-urlencoded")
                            return head
                        }
                    }
                )
            }
        }
    }
}
