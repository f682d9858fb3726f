/*
 * Loads the categories under the sub-category passed as "SUBCAT" and lists them with
 * ECategoryAddeptor. A progress overlay blocks touches while the request is out. onCreate first
 * clears the shared filter fields in Pareson and resets possition. It then shows the overlay,
 * builds the GET request and queues it. The success listener parses the array and fills the
 * RecyclerView, and every exit from both listeners hides the overlay again. The options menu
 * reuses the home menu with filter and search hidden, so My Downloads is the one item handled
 * here.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.JsonArrayRequest
import com.nex3z.notificationbadge.NotificationBadge

class Fetch_cetegory : AppCompatActivity() {
    private var badge: NotificationBadge? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fetch_cetegory)
        // Filters shared through Pareson are cleared so a new category browse starts unfiltered.
        Pareson.filter_area = ""
        Pareson.filter_stitch = ""
        Pareson.filter_color = ""
        Pareson.filter_height  =""
        // Must follow setContentView, because setProgressBar looks up views in this layout.
        setProgressBar(true)
        // Only positive values are reset: 5 becomes 0, while 0 or -1 stay as they are.
        if (Pareson.possition >  0){
            Pareson.possition = 0
        }
        val catList  = ArrayList<Ecategory>()
        val subCat = intent.getStringExtra("SUBCAT")
        title = "Category"
        // Both query values go through Uri.encode, so characters such as & or spaces in the
        // sub-category stay inside the brand parameter.
        val url = "https://app.designs.example/api/Fetch_CatBySubCat/index_get?brand=${Uri.encode(subCat)}&email=${Uri.encode(Pareson.email)}"
        val queue = Pareson.queue(this)
        val jsonReq = object : JsonArrayRequest(Method.GET,url,null,
            { response ->
                try {
                    val len = response.length()
                    // Each element needs an int cat and strings name and sub_cat. For example,
                    // {"cat":3,"name":"Floral","sub_cat":"x"} becomes Ecategory(3, "Floral", "x").
                    // A missing key or wrong type throws and lands in the catch.
                    for(i in 0 until len){
                        val cat = response.getJSONObject(i).getInt("cat")
                        val name = response.getJSONObject(i).getString("name")
                        val sub_cat = response.getJSONObject(i).getString("sub_cat")
                        catList.add(Ecategory(cat,name,sub_cat))
                    }
                    val ECAdeptor = ECategoryAddeptor(this,catList)
                    val recView = findViewById<RecyclerView>(R.id.categoryRV)
                    recView.layoutManager = LinearLayoutManager(this)
                    recView.adapter = ECAdeptor
                    // Hiding the overlay last also clears FLAG_NOT_TOUCHABLE, so the screen stays
                    // untouchable until the list is in place.
                    setProgressBar(false)
                } catch (e: Exception) {
                    setProgressBar(false)
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Message")
                    // Shows the exception's own message, which can be null and then leaves the
                    // dialog without text.
                    builder.setMessage(e.message)
                    builder.create().show()
                }
            },{
                    error ->
                setProgressBar(false)
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Message")
                // Volley errors carry a Throwable message that can also be null, giving an empty
                // dialog body.
                builder.setMessage(error.message)
                builder.create().show()
            }
        ){
            override fun getHeaders(): MutableMap<String, String> {
                val map = HashMap<String, String>()
                map["X-API-KEY"] = "YOUR_API_KEY"
                map["Content-Type"] = "application/x-www-form-urlencoded"

                return map
            }
            override fun getParams(): Map<String, String> {
                val map = HashMap<String, String>()
                map["email"] =  Pareson.email
                return map
            }
        }
        queue.add(jsonReq)

    }

    /**
     * Both the filter and search items of the shared home menu are hidden here; returning true
     * lets the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.home, menu)
        val item = menu.findItem(R.id.filter_menu)
        item.setVisible(false)
        val itemS = menu.findItem(R.id.app_bar_search)
        itemS.setVisible(false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {

                   // sel_prod_id is cleared before My_Download opens, so that screen starts
                   // without a selected product.
                   R.id.myDownload -> {
                Pareson.sel_prod_id = ""
                val intent = Intent(this,My_Download::class.java)
                startActivity(intent)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

  /**
   * Opens Home as a new screen instead of finishing this one.
   */
  override  fun onBackPressed() {
       val intent = Intent(this,Home::class.java)
       startActivity(intent)
      }
    override fun onPostResume() {
        super.onPostResume()
    }
    /**
     * Shows or hides both the overlay layout and the spinner, and sets or clears
     * FLAG_NOT_TOUCHABLE on the window so touches are ignored while loading. Each call with true
     * needs a later call with false to make the screen usable again.
     */
    private fun setProgressBar(visible : Boolean) {
        if(visible==true ) {
            findViewById<LinearLayout>(R.id.fetch_Cat_linearLayoutProgress).setVisibility(View.VISIBLE)
            findViewById<ProgressBar>(R.id.fetch_Cat_progressBar).setVisibility(View.VISIBLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else if (visible == false){

            findViewById<LinearLayout>(R.id.fetch_Cat_linearLayoutProgress).setVisibility(View.GONE)
            findViewById<ProgressBar>(R.id.fetch_Cat_progressBar).setVisibility(View.GONE)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

}
