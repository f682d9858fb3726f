/*
 * Lists the products the current user has downloaded. onCreate sends a GET carrying the
 * URL-encoded email and turns each element of the returned JSON array into a DownloadItem. The
 * items are then shown in a RecyclerView through DownloadAdeptor. A parse failure or a request
 * error hides the list and shows the not-found panel, whose button opens Home. Back opens
 * Details_design when Pareson.sel_prod_id is set, otherwise Home.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import org.json.JSONArray
import java.net.URLEncoder

class My_Download : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my__download)
        this.title="My Downloads"


         // downList is filled only inside the response listener, so the adapter is built after
         // every item has been parsed.
         val downList=ArrayList<DownloadItem>()
        val url="https://app.shop.example/api/MyDownload/index_get?email=${URLEncoder.encode(Pareson.email, "UTF-8")}"
        val reqQueue= Pareson.queue(this)
        val jsonRequest=object:JsonArrayRequest(Request.Method.GET, url, null, Response.Listener<JSONArray>{ response->
            try {
                val length=response.length()
                for(i in 0 until length){
                    // Each element needs an int "prod_id" and string "name" and "img"; a missing
                    // or mistyped key throws, jumping to the catch, which hides the list even if
                    // earlier items parsed.
                    var obj=DownloadItem(response.getJSONObject(i).getInt("prod_id"), response.getJSONObject(i).getString("name"), response.getJSONObject(i).getString("img"))
                    downList.add(obj)
                }
                // An empty array still reaches here, so zero downloads shows an empty list rather
                // than the not-found panel.
                findViewById<LinearLayout>(R.id.my_Down_notFount).visibility= View.GONE
                val downRv=findViewById<RecyclerView>(R.id.downloadRV)
                downRv.visibility= View.VISIBLE
                downRv.layoutManager=LinearLayoutManager(this@My_Download)
                downRv.adapter=DownloadAdeptor(this@My_Download,downList)
            }
            catch (e:Exception){
                // After a parse exception the not-found panel is shown, the list is hidden, and a
                // dialog gives the exception's message.
                val notFound=findViewById<LinearLayout>(R.id.my_Down_notFount)
                notFound.visibility= View.VISIBLE
                val downRv=findViewById<RecyclerView>(R.id.downloadRV)
                downRv.visibility= View.GONE

                val builder=AlertDialog.Builder(this@My_Download)
                builder.setTitle("error Message")
                builder.setMessage(e.message)
                builder.create().show()

            }
        },object: Response.ErrorListener {
            // Request failures toggle the same views as a parse failure but show no dialog.
            override fun onErrorResponse(error: VolleyError?) {
               val notFound=findViewById<LinearLayout>(R.id.my_Down_notFount)
                notFound.visibility= View.VISIBLE
                val downRv=findViewById<RecyclerView>(R.id.downloadRV)
                downRv.visibility= View.GONE
            }

        }){
            override fun getHeaders(): MutableMap<String, String> {

                val params=HashMap<String,String>()
                params.put("X-API-KEY","YOUR_API_KEY")
                params.put("Content-Type", "application/x-www-form-urlencoded")
                return params


            }
        }
        reqQueue.add(jsonRequest)
        val notfound=findViewById<Button>(R.id.myDown_notBtn)
        notfound.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent=Intent(this@My_Download,Home::class.java)
                this@My_Download.startActivity(intent)
            }

        })
    }

    /**
     * super is not called, so back leaves this activity on the stack and starts a new one on top
     * of it.
     */
    override fun onBackPressed() {
       if(Pareson.sel_prod_id!=""){
           val intent =Intent(this,Details_design::class.java)
           // The selected product id is passed under the extra key "ID".
           intent.putExtra("ID",Pareson.sel_prod_id)
           startActivity(intent)
       }
        else{
           startActivity(Intent(this,Home::class.java))
       }
    }
}
