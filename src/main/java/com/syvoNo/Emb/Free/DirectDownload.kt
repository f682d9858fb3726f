/*
 * Shows a dialog that lets the user spend a package download on the selected design, or sends them
 * to buy a package when none are left. onCreateView reads the shared Pareson fields once to decide
 * which section is visible. It then wires three buttons. Yes posts the user's email and the design
 * id to the package-payment endpoint and branches on the returned message. No goes back, and Buy
 * package opens the offers page in a browser.
 */
package com.syvoNo.Emb.Free

import android.app.AlertDialog
import android.app.DialogFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

class DirectDownload : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_direct_download, container, false)
        val txtDownLimit = view.findViewById<TextView>(R.id.Fragment_pacage_dtl)
        txtDownLimit.setText(Pareson.down_limit.toString())
        // Captured when the view is built, so Yes sends this value even if Pareson.email changes
        // before the click.
        val email= Pareson.email


     // Running out of downloads only blocks a priced design. With down_limit 0 and sel_prod_price
     // 50 the sorry section shows. With down_limit 0 and price 0, or down_limit 3 at any price,
     // the download section shows.
     if (Pareson.down_limit <= 0 && Pareson.sel_prod_price != 0) {
         val download_lini = view.findViewById<LinearLayout>(R.id.pacage_Downlaod_lini)
         download_lini.visibility=LinearLayout.GONE
         val sorry_lini = view.findViewById<LinearLayout>(R.id.fagment_sorry_lini)
         sorry_lini.visibility=LinearLayout.VISIBLE
         // An empty act_pac_name also reveals the no-package box inside the sorry section.
         if(Pareson.act_pac_name==""){
             val no_pcg_box=view.findViewById<LinearLayout>(R.id.fragment_no_pcg_box)
             no_pcg_box.visibility=LinearLayout.VISIBLE
         }
     } else{
         val download_lini = view.findViewById<LinearLayout>(R.id.pacage_Downlaod_lini)
         download_lini.visibility=LinearLayout.VISIBLE
         val sorry_lini = view.findViewById<LinearLayout>(R.id.fagment_sorry_lini)
         sorry_lini.visibility=LinearLayout.GONE

     }
        val btnYes= view.findViewById<Button>(R.id.fragment_btn_pacag_yes)
        btnYes.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                val queue = Pareson.queue(activity)
                val url = "https://app.designhub.example/api/PayWithPackage/index_get"

                // The listener parses the body as JSON and compares its message field against
                // exact strings, so any change in server wording or casing falls through to the
                // generic error dialog.
                val stringRequest = object : StringRequest(Method.POST, url, Response.Listener<String> { response->
                    val jo=JSONObject(response)
                    val message=jo.getString("message")
                    if (message=="Package Payment SuccessFully." )
                    {
                        // Only the exact success message leads to Pay_with_free_credit, flagged
                        // with the SUCCESSFUL extra.
                        val intent= Intent(activity,Pay_with_free_credit::class.java)
                        intent.putExtra("SUCCESSFUL","SUCCESS")
                        startActivity(intent)
                    }
                    else if (message=="Design Already Downloaded."){
                        val builder=AlertDialog.Builder(activity)
                        builder.setTitle("Message")
                        builder.setMessage(message)
                        builder.create().show()
                    }
                    else{
                        val builder=AlertDialog.Builder(activity)
                        builder.setTitle("Error")
                        builder.setMessage(response.toString())
                        builder.create().show()
                    }
                }, Response.ErrorListener { error ->
                    val builder=AlertDialog.Builder(activity)
                    builder.setTitle("Error")
                    builder.setMessage(error.message)
                    builder.create().show()
                }){
                    override fun getHeaders(): MutableMap<String, String> {
                        val headers = HashMap<String, String>()
                        headers.put("X-API-KEY","YOUR_API_KEY")
                        headers.put("Content-Type","application/x-www-form-urlencoded")
                        return headers
                    }

                    // Volley form-encodes these pairs into the POST body, matching the
                    // Content-Type header above. did carries the selected design's id.
                    override fun getParams(): MutableMap<String, String> {

                        val params = HashMap<String, String>()
                        params.put("email", email)
                        params.put("did",  Pareson.sel_prod_id)
                        return params
                    }
                }


              queue.add(stringRequest)
            }

        })
        val btnNo=view.findViewById<Button>(R.id.fragment_btn_pacage_no)
         btnNo.setOnClickListener(object : View.OnClickListener{
             override fun onClick(v: View?) {

                 // Hands control to the host activity's back handling rather than dismissing the
                 // dialog itself.
                 activity.onBackPressed()

             }

         })
        val btnBuypacage=view.findViewById<Button>(R.id.fragment_btn_buypackage)
        btnBuypacage.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Read again at click time, unlike the email that Yes sends.
                val email=Pareson.email
                val id=Pareson.userId

                // Passes the offers page, with email and user id in the query string, to whichever
                // app handles ACTION_VIEW, usually a browser.
                val intent=Intent(Intent.ACTION_VIEW, Uri.parse("https://www.designhub.example/PacageOffers/sell?email="+email+"&id="+id))

                startActivity(intent)
            }

        })
        return view
    }

}
