/*
 * Binds a list of design records to cards in a RecyclerView and syncs each card's favourite icon
 * with a server. onBindViewHolder reads the Details at the given position and passes its fields to
 * DesignViewHolder.initializeRowUIComponets. That method fills the text views and starts a Picasso
 * image load. It also sends a GET that reports whether the design is a favourite, and installs
 * click listeners: the heart posts a toggle request, and the picture opens DesImgSly_Activity.
 * Views are looked up through itemView on every use rather than held in fields. Late network and
 * image callbacks therefore write into whatever row the recycled view currently shows.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.util.ArrayList

import org.json.JSONObject

/**
 * Positions map directly onto indices of arrayList, and getItemCount reads its size on each call.
 * Any change to the list needs the matching RecyclerView notify call, or binding can run past the
 * end.
 */
class DetailsAdapater(var context: Context, var arrayList: ArrayList<Details>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    /**
     * There is a single view type, so viewType is ignored. attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view : View = LayoutInflater.from(context)
            .inflate(R.layout.des_det_card,parent,false)
        return DesignViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns DesignViewHolder.
        val myHolder : DesignViewHolder = holder as DesignViewHolder
        // Arguments are positional, so their order must match the parameter list of
        // initializeRowUIComponets exactly.
        myHolder.initializeRowUIComponets(arrayList.get(position).id,arrayList.get(position).price,
                arrayList.get(position).pictureName,arrayList.get(position).Stitch,
                arrayList.get(position).DColor,arrayList.get(position).aria,       arrayList.get(position).type,
                arrayList.get(position).cat,arrayList.get(position).name,
                arrayList.get(position).haight,arrayList.get(position).width)
}

    inner class DesignViewHolder constructor(view: View): RecyclerView.ViewHolder(view)
    {
        /**
         * This runs on every bind, including rebinds of a recycled view. Each call overwrites the
         * row's text and icons and replaces both click listeners, so no state from the previous
         * item survives except what it leaves unset.
         */
        fun initializeRowUIComponets(id: Int, price: Int, pictureName: String, stitch: String, dColor: Int,aria: String,type: String,
                                     cat: String, name: String, haight: String, width: String,){

            // The id text also marks which item the row shows; the favourite-check reply compares
            // against it. It must therefore be written before that request is queued.
            itemView.findViewById<TextView>(R.id.des_det_DID).setText(id.toString())


            // For example, price 0 shows "Free" and makes the price box visible, while price 250
            // shows "250" and hides the box. The text colour is only set in the free branch.
            if (price==0)
            {
                itemView.findViewById<LinearLayout>(R.id.d_det_price_box).visibility=LinearLayout.VISIBLE
                itemView.findViewById<TextView>(R.id.des_det_price).setText("Free")
                itemView.findViewById<TextView>(R.id.des_det_price).setTextColor(Color.parseColor("#C70039"))
            }
            else
            {
                itemView.findViewById<LinearLayout>(R.id.d_det_price_box).visibility=LinearLayout.GONE
                itemView.findViewById<TextView>(R.id.des_det_price).setText(price.toString())
            }


            itemView.findViewById<TextView>(R.id.des_det_type).setText(type)

            itemView.findViewById<TextView>(R.id.des_det_cat).setText(cat)

            itemView.findViewById<TextView>(R.id.des_det_catName).setText(name)


            // Both Picasso caches are bypassed, so every bind downloads the picture again.
            // The progress bar is hidden only once the image loads; on error it stays visible.
            Picasso.get()
                .load(pictureName)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE).fit().centerInside()
                .into(itemView.findViewById(R.id.des_det_img), object: Callback{
                override fun onSuccess() {
                    itemView.findViewById<ProgressBar>(R.id.des_det_progressBar).visibility = View.INVISIBLE
                }



                override fun onError(e: Exception?) {
                    itemView.findViewById<ProgressBar>(R.id.des_det_progressBar).visibility = View.VISIBLE
                }
            })

            // Ask the server whether this design is already in the user's favourites
            val url="https://app.designstore.example/api/Favrit_check/index_get?prod_id="+id+"&user_id="+Pareson.userId
            // Scrolling issues one favourite check per bound row.
            val volley:RequestQueue= Pareson.queue(context)
            // The reply can arrive after this holder has been rebound to another position; it is
            // then dropped.
            val stringRequest = object : StringRequest(Request.Method.GET,url, object:Response.Listener<String>{
                override fun onResponse(response: String?) {
                    // If the view was rebound from id 7 to id 12 before the reply for 7 arrives,
                    // the strings differ and the icon is left alone.
                    if(itemView.findViewById<TextView>(R.id.des_det_DID).text.toString()!=id.toString()) return
                    // Only a body exactly equal to "1" counts as a favourite. Any other body,
                    // including null, shows the outline icon.
                    if(response=="1")
                    {
                        itemView.findViewById<ImageView>(R.id.design_det_favorit).setImageResource(R.drawable.favorite_35)
                    }
                    else
                    {
                        itemView.findViewById<ImageView>(R.id.design_det_favorit).setImageResource(R.drawable.favorite_border_35)
                    }
                }
            },object : Response.ErrorListener{
                override fun onErrorResponse(error: VolleyError?) {
                    // Failures only produce a toast, and the icon keeps whatever the layout or the
                    // previous bind set.
                    Toast.makeText(context,error!!.message,Toast.LENGTH_SHORT).show()
                }
            })
            {
                // These headers are identical to the ones the toggle request sends.
                override fun getHeaders(): MutableMap<String, String> {
                    val params=HashMap<String, String>()
                    params["X-API-KEY"]="YOUR_API_KEY"
                    params["Content-Type"]="application/x-www-form-urlencoded"
                    return params
                }

            }
            // Queuing is asynchronous, so the bind returns before the favourite state is known.
            volley.add(stringRequest)



            // The listener captures this bind's id, so a click always toggles the item currently
            // shown in the row.
            itemView.findViewById<ImageView>(R.id.design_det_favorit).setOnClickListener(object: View.OnClickListener{

                override fun onClick(v: View?) {


                    var con=itemView.context
                        val volley: RequestQueue = Pareson.queue(con)
                        val requestUrl = "https://app.designstore.example/api/Favorit"
                        val stringRequest = object : StringRequest(Request.Method.POST, requestUrl, object : Response.Listener<String> {
                            override fun onResponse(response: String?) {
                                // The body must be a JSON object with a "message" string;
                                // otherwise the org.json calls throw JSONException.
                                val jsonObject = JSONObject(response)
                                val status=jsonObject.getString("message")
                                // The server decides whether the toggle adds or removes, and its
                                // message text selects the icon. Any other message is only toasted
                                // and leaves the icon unchanged.
                                if(status=="Design Added In MyFavorite")
                                {
                                Toast.makeText(con,status,Toast.LENGTH_SHORT).show()
                                    itemView.findViewById<ImageView>(R.id.design_det_favorit).setImageResource(R.drawable.favorite_35)
                                }
                                else if(status=="Design Removed In MyFavorite")
                                {
                                    Toast.makeText(con,status,Toast.LENGTH_SHORT).show()
                                    itemView.findViewById<ImageView>(R.id.design_det_favorit).setImageResource(R.drawable.favorite_border_35)
                                }
                                else
                                {
                                    Toast.makeText(con,status,Toast.LENGTH_SHORT).show()
                                }

                            }
                        }, object : Response.ErrorListener {
                            override fun onErrorResponse(error: VolleyError?) {
                                // Unlike the add/remove branches, an error leaves the icon as it
                                // was.
                                Toast.makeText(con,error!!.message,Toast.LENGTH_SHORT).show()
                            }
                        })
                        {
                            override fun getHeaders(): MutableMap<String, String> {
                                val params=HashMap<String, String>()
                                params["X-API-KEY"]="YOUR_API_KEY"
                                params["Content-Type"]="application/x-www-form-urlencoded"
                                return params
                            }

                            // StringRequest form-encodes these pairs into the POST body. The same
                            // user_id and prod_id are sent whether the design is being added or
                            // removed.
                            override fun getParams(): MutableMap<String, String> {
                                val params=HashMap<String,String>()
                                params.put("user_id",Pareson.userId)
                                params.put("prod_id",id.toString())
                                return params
                            }

                        }
                        volley.add(stringRequest)

                }

            })


            // The extra "PRODID" takes its value from Pareson.sel_prod_id, not from this row's id
            // parameter.
            itemView.findViewById<ImageView>(R.id.des_det_img).setOnClickListener(object :
                    View.OnClickListener
            {

                override fun onClick(v: View?) {
                    val intent = Intent(itemView.context, DesImgSly_Activity::class.java)
                    intent.putExtra("PRODID",Pareson.sel_prod_id)
                    itemView.context.startActivity(intent)
                }
            })

        }

    }
}
