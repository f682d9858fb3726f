/*
 * Fetches the file list for one product and shows it through EmbDowAdapter, but only once storage
 * write permission is held. onCreate builds a GET request from the "Prod_ID" extra and the email
 * in Pareson. It then either sends the request at once or asks for the permission. On a grant,
 * onRequestPermissionsResult restarts the activity with the same extra, so onCreate runs again and
 * sends the request. A parse failure and a network error both end in the same "Invalid Request"
 * dialog.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest

class EmbDown : AppCompatActivity() {
    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored there.
     */
    private val STORAGE_PERMISSION_CODE = 1000
    /**
     * Kept as a field so the restart after a permission grant can pass the same id on.
     */
    var Prod_id : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emb_down)
        // A missing extra makes getStringExtra return null, and toString turns that into the text
        // "null", which then goes into the title and the query.
        Prod_id = intent.getStringExtra("Prod_ID").toString()
        var user_email = Pareson.email
        title = "All Files of "+Prod_id
        val embList  = ArrayList<EmbFileItem>()
        // Uri.encode escapes each query value, so an id such as "A&B" is sent as A%26B rather than
        // splitting into two parameters.
        val url = "https://app.designs.example/api/DownloadFiles/index_get?prod_id=${Uri.encode(Prod_id)}&email=${Uri.encode(user_email)}"
        val queue = Pareson.queue(this)
        val jsonReq = object : JsonArrayRequest(Request.Method.GET,url,null,
            { response ->
                try {
                    val len = response.length()
                    // Each element needs string fields file_name and file_path. One missing key
                    // throws JSONException, and the catch then shows the dialog with no list at
                    // all, even if earlier rows were parsed.
                    for(i in 0 until len){
                        val name = response.getJSONObject(i).getString("file_name")
                        val path = response.getJSONObject(i).getString("file_path")
                        embList.add(EmbFileItem(name,path))
                    }
                    val recView = findViewById<RecyclerView>(R.id.embRV)
                    recView.layoutManager = LinearLayoutManager(this)
                    recView.adapter = EmbDowAdapter(this,embList)
                } catch (e: Exception) {

                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Message")
                    builder.setMessage("Invalid Request")
                    builder.create().show()
                }
            },{
                    error ->
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Message")
                builder.setMessage("Invalid Request")
                builder.create().show()
            }
        ){
         override fun getHeaders(): MutableMap<String, String> {
             val map = HashMap<String, String>()
             map["X-API-KEY"] = "YOUR_API_KEY"
             map["Content-Type"] = "application/x-www-form-urlencoded"
             return map
         }
         }

        // Below API 23 permissions are granted at install time, so the request goes out directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                //permission denied
                val permissions: Array<String>
                permissions =
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // The request is not queued in this branch; only the fresh instance started after
                // a grant sends it.
                requestPermissions(
                    permissions,
                    STORAGE_PERMISSION_CODE
                )
            } else {
                //permission already granted
              queue.add(jsonReq)
            }
        } else {
              //system OS is < Marshmallow
            queue.add(jsonReq)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            STORAGE_PERMISSION_CODE -> {
                //permission from popup was granted
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish()
                    val intent = Intent(this,EmbDown::class.java)
                    intent.putExtra("Prod_ID",Prod_id)
                    startActivity(intent)
                } else {
                    //permission from popup was denied
                    Toast.makeText(this, "Permission Denied!", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
    /**
     * Opens My_Download as a new screen instead of returning to the previous one.
     */
    override fun onBackPressed() {
        val intent = Intent(this,My_Download::class.java)
        startActivity(intent)
    }
}
